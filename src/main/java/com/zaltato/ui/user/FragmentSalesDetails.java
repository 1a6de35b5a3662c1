package com.zaltato.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.norsalio.zaltato.R;

/**
 * Registration tab for sales details. Its setup hooks are empty, so it only inflates its layout
 * and logs tab changes.
 */
public class FragmentSalesDetails extends Fragment
{
    //region  Private Attributes
    private View view = null;

    private LayoutInflater inflater;
    private ApplicationData appData;
    private DealerRegistrationActivity activity;
    //endregion

    //region   Public Methods

    /**
     * Method called from Activity when any tabs is selected.
     */
    public void tabChanged()
    {
        AppDebugLog.println("In TabSelected of FragmentSalesDetails : ");
    }

    /**
     * Method called from Activity when any tabs is un selected.
     */
    public void tabUnSelected()
    {
        AppDebugLog.println("In TabUnSelected of FragmentSalesDetails : ");
    }
    //endregion

    //region  Overriding Activity Methods

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
            // The view is inflated and initialized once, then reused on later calls.
            if (view == null) {
                view = inflater.inflate(R.layout.fragment_sales_details, container, false);
                setHasOptionsMenu(true);
                initialize();
            }
        return view;
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        // This cast requires DealerRegistrationActivity as the host; any other activity throws
        // ClassCastException.
        activity = (DealerRegistrationActivity) getActivity();
        inflater = LayoutInflater.from(activity);
        setInitialiUI();
        setListners();
    }
    //endregion

    //region  Click Listner
    private void setListners()
    {
    }
    //endregion

    //region  Set UI
    private void setInitialiUI()
    {

    }
    //endregion

}
