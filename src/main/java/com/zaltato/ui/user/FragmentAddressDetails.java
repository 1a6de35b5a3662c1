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
 * Fragment for taking address details for registration
 */
public class FragmentAddressDetails extends Fragment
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
        AppDebugLog.println("In TabSelected of FragmentAddressDetails : ");
    }

    /**
     * Method called from Activity when any tabs is un selected.
     */
    public void tabUnSelected()
    {
        AppDebugLog.println("In TabUnSelected of FragmentAddressDetails : ");
    }
    //endregion

    //region  Overriding Activity Methods

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        // The inflated view is kept in a field and returned again on later calls. As a result,
        // initialize runs once per fragment instance even when the view is requested again.
        if (view == null)
        {
            view = inflater.inflate(R.layout.fragment_address_details, container, false);
            setHasOptionsMenu(true);
            initialize();
        }
        return view;
    }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        // This cast means the fragment may only be hosted by DealerRegistrationActivity; any other
        // host throws ClassCastException.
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
