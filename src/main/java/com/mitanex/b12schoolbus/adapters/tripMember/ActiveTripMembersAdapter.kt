/*
 * Shows the members of a running trip as rows and lets the driver record each member's boarding
 * through a switch per row. On an AM trip the switch records onboarding, and on a PM trip it
 * records offboarding. Each switch change fetches the device location, sends a BoardingRequest,
 * and sets the matching flag on the in-memory member straight away. A successful server reply
 * re-sorts the shared tripMembers list so that members still waiting are listed first. A popup
 * menu per row can open a dialer for a guardian, open the map, or (AM only) report that the bus
 * left without the member.
 */
package com.mitanex.b12schoolbus.adapters.tripMember

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.PopupMenu
import androidx.recyclerview.widget.RecyclerView
import com.mitanex.b12schoolbus.R
import com.mitanex.b12schoolbus.activities.trip.MapActivity
import com.mitanex.b12schoolbus.adapters.call.CallGuardianAdapter
import com.mitanex.b12schoolbus.main.Constants
import com.mitanex.b12schoolbus.main.helpers.Api
import com.mitanex.b12schoolbus.main.helpers.Extensions.Companion.notNull
import com.mitanex.b12schoolbus.main.helpers.LocalPreferences
import com.mitanex.b12schoolbus.main.helpers.LocationUtils
import com.mitanex.b12schoolbus.main.helpers.Utils
import com.mitanex.b12schoolbus.models.trip.BoardingRequest
import com.mitanex.b12schoolbus.models.trip.GeoPoint
import com.mitanex.b12schoolbus.models.trip.NotOnboardedRequest
import com.mitanex.b12schoolbus.models.trip.TripMember
import com.mitanex.b12schoolbus.models.user.Guardian
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.button.MaterialButton
import com.google.android.material.switchmaterial.SwitchMaterial
import com.google.gson.Gson

/**
 * tripType picks which flag, label and API call a row uses, and only Constants.TRIP_PM or
 * Constants.TRIP_AM change anything. tripInstanceId is sent with every request.
 */
class ActiveTripMembersAdapter(var context: Activity, private var tripMembers: List<TripMember>?, var tripType: Int, var tripInstanceId: Int) : RecyclerView.Adapter<ActiveTripMembersAdapter.ViewHolder>() {
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val btnMore: ImageButton = itemView.findViewById(R.id.btn_more)
        val txtName: TextView = itemView.findViewById(R.id.txt_name)
        val txtTempMoved: TextView = itemView.findViewById(R.id.txt_temp_moved)
        val layNoLocation: RelativeLayout = itemView.findViewById(R.id.lay_no_location)
        val btnAddLocation: MaterialButton = itemView.findViewById(R.id.btn_add_location)
        val toggle: SwitchMaterial = itemView.findViewById(R.id.toggle)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_active_trip_member, parent, false)
        return ViewHolder(view)
    }

    /**
     * A null list gives zero rows.
     */
    override fun getItemCount() = tripMembers?.size ?: 0

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        tripMembers?.get(position)?.notNull { member ->
            holder.txtName.text = member.userFullName
            // The listener is built again on each bind so that it captures this row's member. It
            // sets the local flag whatever the server later answers.
            val onCheckedChangeListener = CompoundButton.OnCheckedChangeListener { _, isChecked ->
                LocationUtils.getLocation(context) {
                    // A null location still sends a request, with accuracy, latitude and longitude
                    // all 0.0.
                    val request = BoardingRequest(isChecked, GeoPoint(it?.accuracy?.toDouble() ?: 0.0, it?.latitude ?: 0.0, it?.longitude ?: 0.0), tripInstanceId, member.userId)
                    boardStudent(request)
                }

                when (tripType) {
                    Constants.TRIP_PM -> member.offBoardedPm = isChecked
                    Constants.TRIP_AM -> member.onBoardedAm = isChecked
                }
            }
            holder.toggle.setOnCheckedChangeListener(onCheckedChangeListener)

            when (tripType) {
                Constants.TRIP_PM -> {
                    holder.toggle.text = context.getString(R.string.offboarded)
                    // The listener is removed before isChecked is set, so restoring a recycled
                    // row's state does not fire a boarding request. It is then attached again.
                    holder.toggle.setOnCheckedChangeListener(null)
                    holder.toggle.isChecked = member.offBoardedPm
                    holder.toggle.setOnCheckedChangeListener(onCheckedChangeListener)
                }

                Constants.TRIP_AM -> {
                    holder.toggle.text = context.getString(R.string.onboarded)
                    holder.toggle.setOnCheckedChangeListener(null)
                    holder.toggle.isChecked = member.onBoardedAm
                    holder.toggle.setOnCheckedChangeListener(onCheckedChangeListener)
                }
            }

            // The temp-moved label and the no-location banner never show together, because the
            // banner also needs isTempMovedFromAnotherTrip to be false.
            holder.txtTempMoved.visibility = if (member.isTempMovedFromAnotherTrip) View.VISIBLE else View.GONE
            holder.layNoLocation.visibility = if (!member.hasAddress && !member.isTempMovedFromAnotherTrip) View.VISIBLE else View.GONE
            holder.btnAddLocation.setOnClickListener {
                // The member is passed as JSON under the "trip_member" extra. The show-location
                // menu item does the same thing for members that have an address.
                context.startActivity(Intent(context, MapActivity::class.java).putExtra("trip_member", Gson().toJson(member)))
            }

            holder.btnMore.setOnClickListener {
                showMenu(it, member)
            }
        }
    }

    private fun showMenu(v: View, member: TripMember) {
        PopupMenu(context, v).apply menu@{
            menuInflater.inflate(R.menu.active_trip_menu, this@menu.menu)

            // Items are hidden per member each time the menu opens. Not-onboarded appears only on
            // AM trips, and show-location appears only when hasAddress is true.
            menu.findItem(R.id.menu_not_onboarded).isVisible = tripType == Constants.TRIP_AM
            menu.findItem(R.id.menu_show_location).isVisible = member.hasAddress

            setOnMenuItemClickListener {
                when (it.itemId) {
                    R.id.menu_call_guardian -> showCallDialog(member.guardians)
                    R.id.menu_show_location -> context.startActivity(Intent(context, MapActivity::class.java).putExtra("trip_member", Gson().toJson(member)))
                    R.id.menu_not_onboarded -> showNotOnboardedReason(member)
                }
                // Returning true marks every click as handled, including ids not matched above.
                true
            }

        }.show()
    }

    private fun showCallDialog(guardians: List<Guardian>) {
        BottomSheetDialog(context).apply {
            setContentView(R.layout.bottom_sheet_call_layout)
            setCanceledOnTouchOutside(true)

            findViewById<RecyclerView>(R.id.rv_call_person)?.let { recyclerView ->
                recyclerView.adapter = CallGuardianAdapter(guardians) { guardian ->
                    guardian?.phoneNumber.notNull { phone ->
                        val intent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL only fills in the dialer and does not place the call. A
                        // number without a leading plus gets one added, so "123" becomes
                        // "tel:+123".
                        if (phone.startsWith("+")) intent.data = Uri.parse("tel:$phone") else intent.data = Uri.parse("tel:+$phone")
                        recyclerView.context.startActivity(intent)
                    }
                }
            }
        }.show()
    }

    private fun showNotOnboardedReason(member: TripMember) {
        BottomSheetDialog(context).apply {
            setContentView(R.layout.bottom_sheet_not_onboarded_layout)
            setCanceledOnTouchOutside(true)

            val recyclerView = findViewById<RecyclerView>(R.id.rv_reasons)
            val etOther = findViewById<EditText>(R.id.et_other)

            val btnDone = findViewById<MaterialButton>(R.id.btn_done)

            // Reasons come from the stored login information. The starting selection is the first
            // reason flagged isDefault, or null if there is none, in which case Done does nothing
            // until a reason is picked.
            val list = LocalPreferences.getLoginInformation(this@ActiveTripMembersAdapter.context)?.leftWithoutStudentReasons
            var selectedReason = list?.find { it.isDefault }

            recyclerView?.let {
                // On a click, every reason is cleared and the tapped one is marked. The selection
                // is updated and the list redrawn, and the free-text field is shown only if the
                // tapped reason has hasFreeText.
                recyclerView.adapter = NotOnboardedReasonsAdapter(list) { position ->
                    (it.adapter as NotOnboardedReasonsAdapter).unselectAll()
                    list?.get(position)?.isSelected = true
                    selectedReason = list?.get(position)

                    it.adapter?.notifyDataSetChanged()
                    etOther?.visibility = if (selectedReason?.hasFreeText ?: false) View.VISIBLE else View.GONE

                }
                (recyclerView.adapter as NotOnboardedReasonsAdapter).selectDefaultReason()
            }

            // Free text is sent only for reasons that accept it, and otherwise null is sent. The
            // dialog closes as soon as the request is sent, without waiting for the reply.
            btnDone?.setOnClickListener {
                selectedReason.notNull { reason ->
                    val reasonFreeText = if (reason.hasFreeText) etOther?.text?.toString() else null

                    val request = NotOnboardedRequest(member.userId, tripInstanceId, reason.id, reasonFreeText)
                    leftWithoutStudent(request)
                    dismiss()
                }
            }

        }.show()
    }

    fun updateData(tripMembers: List<TripMember>?) {
        tripMembers.notNull {
            // The list is copied into a mutable list so that sortData can sort it in place. A null
            // argument leaves the current list and the rows unchanged.
            this.tripMembers = it.toMutableList()
            sortData()
        }
    }

    private fun sortData() {
        // sortBy on a Boolean puts false before true and keeps the order within each group. For
        // example, [A boarded, B waiting, C waiting] becomes [B, C, A]. Lists with zero or one
        // item are not sorted, but the rows are still refreshed.
        if (tripMembers?.count() ?: 0 > 1)
            (tripMembers as MutableList).sortBy { it.offBoardedPm || it.onBoardedAm }
        notifyDataSetChanged()
    }

    private fun boardStudent(request: BoardingRequest) {
        // With GPS off, a warning is reported to the server but the request is still sent.
        if (!Utils.isGpsEnabled(context)) Api.reportErrorToB12("B12 Bus Warning:\nGPS is off\nTrip Instance Id: $tripInstanceId\nTenant Id: ${LocalPreferences.getTenantId(context)}")

        // PM trips call offBoardStudent and AM trips call onBoardStudent. On success the list is
        // re-sorted using the flags already set by the switch. On failure a toast tells a
        // connection failure apart from any other error.
        when (tripType) {
            Constants.TRIP_PM -> Api.offBoardStudent(context, request) { success, type ->
                if (success) sortData()
                else {
                    if (type == Api.Companion.ErrorType.CONNECTION_FAILURE) Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
                    else Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
            Constants.TRIP_AM -> Api.onBoardStudent(context, request) { success, type ->
                if (success) sortData()
                else {
                    if (type == Api.Companion.ErrorType.CONNECTION_FAILURE) Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
                    else Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun leftWithoutStudent(request: NotOnboardedRequest) {
        if (!Utils.isGpsEnabled(context)) Api.reportErrorToB12("B12 Bus Warning:\nGPS is off\nTrip Instance Id: $tripInstanceId\nTenant Id: ${LocalPreferences.getTenantId(context)}")

        // A success shows only a toast. The member's row and the list order stay the same.
        Api.informLeftWithoutStudent(context, request) { success, type ->
            if (success) Toast.makeText(context, context.getString(R.string.done_successfully), Toast.LENGTH_SHORT).show()
            else {
                if (type == Api.Companion.ErrorType.CONNECTION_FAILURE) Toast.makeText(context, context.getString(R.string.connection_error), Toast.LENGTH_SHORT).show()
                else Toast.makeText(context, context.getString(R.string.something_went_wrong), Toast.LENGTH_SHORT).show()
            }
        }
    }
}
