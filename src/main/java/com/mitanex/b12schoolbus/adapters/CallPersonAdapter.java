/*
 * Lists people as name and phone rows, each with a call icon that opens the phone dialer with that
 * person's number filled in; a row is filled only when both name and number are present.
 */
package com.mitanex.b12schoolbus.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanex.b12schoolbus.R;
import com.mitanex.b12schoolbus.helpers.CallPersonItem;

import java.util.List;

public class CallPersonAdapter extends BaseAdapter
{
    private List<CallPersonItem> personList;
    private Context context;

    public CallPersonAdapter(List<CallPersonItem> personList, Context context)
    {
        this.personList = personList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return personList.size();
    }

    @Override
    public Object getItem(int i) {
        return personList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Row views are recycled, but the child views are looked up again on every bind because no
        // holder is cached.
        if (convertView == null)
        {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = layoutInflater.inflate(R.layout.call_person_custom_layout, null);
        }

        TextView title = convertView.findViewById(R.id.txt_name);
        TextView number = convertView.findViewById(R.id.txt_number);
        ImageView call = convertView.findViewById(R.id.iv_call);


        //Set the view data
        if(personList.get(position).getName() != null && personList.get(position).getPhonenumber() != null) {
            title.setText(personList.get(position).getName());
            String phoneNumber = personList.get(position).getPhonenumber();
            number.setText(phoneNumber);

            // ACTION_DIAL opens the dialer showing the number without placing the call, so the
            // user still confirms it.
            call.setOnClickListener(view ->
            {
                Intent intent = new Intent(Intent.ACTION_DIAL);

                // A number without a leading '+' gets one added: "12345" becomes "tel:+12345",
                // while "+12345" is used as it is.
                if(phoneNumber.startsWith("+"))
                    intent.setData(Uri.parse("tel:" + number.getText()));
                else
                    intent.setData(Uri.parse("tel:+" + number.getText()));

                context.startActivity(intent);
            });
        }

        return convertView;
    }
}
