/*
 * Lists the saved contacts through RecordAdapter, and opens SaveContactActivity to add a new one.
 */
package galvezo.qrcode.Fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import galvezo.qrcode.Adapters.RecordAdapter;
import galvezo.qrcode.R;
import galvezo.qrcode.SaveContactActivity;

/**
 * The records tab: the saved contacts, and a button that adds one.
 */
public class RecordsFragment extends Fragment {

    RecordAdapter recordAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_records, container, false);
        RecyclerView recordsList = root.findViewById(R.id.recordsList);
        recordsList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The host activity must be an AppCompatActivity, or this cast throws ClassCastException.
        recordAdapter = new RecordAdapter((AppCompatActivity) getActivity(), recordsList);
        recordsList.setAdapter(recordAdapter);
        root.findViewById(R.id.addB).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No contact extra is passed here, unlike in ScanFragment, so SaveContactActivity
                // receives no contact.
                startActivity(new Intent(getActivity(), SaveContactActivity.class));
            }
        });
        return root;
    }

    /**
     * Coming back from SaveContactActivity shows what was saved, changed or deleted there.
     */
    @Override
    public void onResume() {
        super.onResume();
        // onCreateView runs before onResume, so the adapter already exists. onResume also runs on
        // first display, so updateAdapter is called then as well.
        recordAdapter.updateAdapter();
    }
}
