/*
 * A fragment that only inflates the shop details layout into its container, with no behaviour or
 * state of its own.
 */
package com.zaltato.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.norsalio.zaltato.R;

public class FragmentShopDetails extends Fragment
{

    //region  Overriding Activity Methods
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.fragment_shop_details, container, false);
    }
    //endregion

}
