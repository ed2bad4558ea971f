/*
 * Shows the contact list from ContactDAO in a RecyclerView, one row per contact with a tinted
 * initial, the full name and the mobile number. Each row's holder keeps the contact it was last
 * bound to, and a tap opens SaveContactActivity with that contact's id. Callers invoke
 * updateAdapter after changes so the list is re-read and redrawn.
 */
package galvezo.qrcode.Adapters;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import galvezo.qrcode.Database.Contact;
import galvezo.qrcode.Database.ContactDAO;
import galvezo.qrcode.R;
import galvezo.qrcode.SaveContactActivity;

import java.util.List;

public class RecordAdapter extends RecyclerView.Adapter {

  private final String TAG = "RecordAdapter";

  /**
   * Snapshot of the contacts taken at construction; it changes only when updateAdapter re-reads
   * it, so edits made elsewhere stay hidden until then.
   */
  private List<Contact> mList;
  protected AppCompatActivity mActivity;
  protected RecyclerView mRecyclerV;

  public RecordAdapter(final AppCompatActivity activity, final RecyclerView recyclerView) {
    mList = ContactDAO.getList();
    mActivity = activity;
    mRecyclerV = recyclerView;
  }

  @Override
  public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.fragment_contacts_item, parent, false);
    return new ViewHolder(view);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
    ViewHolder viewHolder = (ViewHolder) holder;
    // Storing the bound contact on the holder is what lets onClick know which record was tapped
    // after the view is recycled.
    viewHolder.mItem = mList.get(position);
    viewHolder.contactNameTv.setText(
            viewHolder.mItem.getFirstName() + " " + viewHolder.mItem.getLastName());
    viewHolder.contactNumberTv.setText(viewHolder.mItem.getMobile());
    viewHolder.titleTv.setText(String.valueOf(viewHolder.mItem.getFirstName().charAt(0)));
     // MULTIPLY blends the contact's stored color into the background drawable, giving each
     // contact its own badge tint.
     viewHolder.titleTv.getBackground().setColorFilter(viewHolder.mItem.getColor(),PorterDuff.Mode.MULTIPLY);

  }

  @Override
  public int getItemCount() {
    return mList.size();
  }

  public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

    public Contact mItem;
    public View layout;
    public TextView titleTv;
    public TextView contactNameTv;
    public TextView contactNumberTv;
    public int contactId;

    public ViewHolder(final View view) {
      super(view);
      layout = view;
      titleTv = view.findViewById(R.id.contactTitle);
      contactNameTv = view.findViewById(R.id.contactName);
      contactNumberTv = view.findViewById(R.id.contactNumber);
      view.setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
      goToUpdateActivity(mItem.getId());
    }
  }

  protected void goToUpdateActivity(final int recordId) {
    Intent saveContactIntent = new Intent(mActivity, SaveContactActivity.class);
    saveContactIntent.putExtra("record_id_key", recordId);
    mActivity.startActivity(saveContactIntent);
  }

  public void updateAdapter() {
    mList = ContactDAO.getList();
    // notifyDataSetChanged redraws every row, since the new list may differ in size and order from
    // the old one.
    notifyDataSetChanged();
  }

}
