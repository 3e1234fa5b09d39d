/*
 * Lists tenants as rows, each showing a logo that Picasso loads from the thumbnail URL, next to
 * the tenant name.
 */
package com.mitanex.b12schoolbus.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.api.objects.TenantsResult;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SelectTenantListAdapter extends BaseAdapter {
    private List<TenantsResult> result;
    private Context context;
    /**
     * Set on the first inflate and kept for later ones.
     */
    private LayoutInflater inflater;

    public SelectTenantListAdapter(Context context, List<TenantsResult> result)
    {
        this.context = context;
        this.result = result;
    }

    @Override
    public int getCount() {
        return result.size();
    }

    @Override
    public Object getItem(int i) {
        return result.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent)
    {
        // Rows are recycled, and the logo and name views are looked up again on every bind.
        if (view == null)
        {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.select_tenant_custom_layout, null);
        }

        ImageView tenantLogo = view.findViewById(R.id.ivTenantLogo);
        TextView tenantName = view.findViewById(R.id.tvTenantName);

        // Picasso loads the image asynchronously into the view, so the logo can appear after the
        // row is already shown.
        Picasso.get().load(result.get(position).getTenantLogoUrlThumbnail()).into(tenantLogo);
        tenantName.setText(result.get(position).getTenantName());

        return view;
    }
}
