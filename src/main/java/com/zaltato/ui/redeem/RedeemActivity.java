/*
 * Runs a redemption flow on one screen. On start it fetches the user's earned rewards. The user
 * can switch between trip and cash schemes when both are offered, then picks a scheme. A cash pick
 * also needs a distributor and, when isAppyPlus is set, product quantities. A chain of
 * confirmation dialogs then leads to a submit request. Selection state lives in the fields
 * earnedRewards, selectedScheme, selectedDistributor, isTripRewards and totalSelectedAmount.
 * Overlay panels sit on a shared backdrop and setBGRView shows them one at a time. Both network
 * replies come back through backgroundActivityComp, and resetSelection returns every selection to
 * its start.
 */
package com.zaltato.ui.redeem;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.AppConstant;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.Product;
import com.zaltato.data.redeem.Distributor;
import com.zaltato.data.redeem.EarnedRewards;
import com.zaltato.data.redeem.Scheme;
import com.zaltato.network.RequestTask;
import com.zaltato.network.RequestTaskDelegate;
import com.norsalio.zaltato.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * One activity object is the click listener, item-click listener and request delegate for
 * everything it shows. Handlers tell their sources apart by view id, by adapter view identity or
 * by request type.
 */
public class RedeemActivity extends AppCompatActivity implements View.OnClickListener, RequestTaskDelegate, AdapterView.OnItemClickListener
{
    private ApplicationData appData;
    private LayoutInflater inflater;
    /**
     * bgrView is the backdrop behind the distributor, product and terms panels; setBGRView keeps
     * at most one of these panels visible.
     */
    private RelativeLayout bgrView, viewDistributors, viewProducts, viewTerms;

    private TextView txtTotalPoints, txtSelectedDistributorName, txtTotalAmount, txtTotalSelectedAmount;
    private ListView listView, distributorListView, productsListView;
    private WebView termsWebView;
    private LinearLayout termsAcceptContainer;

    /**
     * These values are compared with the integer tag of the next button passed to nextClicked; any
     * other tag value falls to the default branch, which resets the flow.
     */
    private final int OPTION_SCHEME_SELECTED = 1;
    private final int OPTION_DISTRIBUTOR_SELECTED = 2;
    private final int OPTION_PRODUCT_SELECTED = 3;
    private final int OPTION_FINAL_SUBMIT = 4;

    private ListAdapter adapter;
    private ProgressDialog dialog;
    private Context context;
    private DistributorListAdapter distributorListAdapter;
    private ProductListAdapter productListAdapter;

    /**
     * Filled from appData's response extra info in setRedemptionProcess; most handlers below read
     * it without a null check, so they rely on a successful list response having been applied
     * first.
     */
    private EarnedRewards earnedRewards;
    /**
     * isTripRewards says which half of a REWARD_BOTH offer is listed and gates the GST step;
     * isAppyPlus is read once from appData and turns the product quantity step on.
     */
    private boolean isTripRewards,isAppyPlus;
    private Scheme selectedScheme;
    private Distributor selectedDistributor;
    /**
     * Sum of amount times quantity over the selected distributor's products, recomputed from
     * scratch by setSelectedAmount.
     */
    private double totalSelectedAmount;
    /**
     * Counts trip scheme picks for the loading check in onItemClick; resetSelection(false) puts it
     * back to 1.
     */
    private int tripLoadingCounter;
    /**
     * Holds at most one pending UIUpdater, because startTimer cancels any earlier timer before
     * scheduling.
     */
    private Timer timer;

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
      // All view lookups must come before initialize, since setSelectedAmount and setInitialUI
      // write to these fields straight away.
      super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_redeem);
      txtTotalPoints = findViewById(R.id.txtTotalPoints);
      listView = findViewById(R.id.listView);
      bgrView = findViewById(R.id.bgrView);

      viewDistributors = findViewById(R.id.viewDistributors);
      distributorListView = findViewById(R.id.distributorListView);

      viewProducts = findViewById(R.id.viewProducts);
      txtSelectedDistributorName = findViewById(R.id.txtDistributorName);
      txtTotalAmount = findViewById(R.id.txtTotalAmount);
      txtTotalSelectedAmount = findViewById(R.id.txtTotalSelectedAmount);
      productsListView = findViewById(R.id.productsListView);

      viewTerms = findViewById(R.id.viewTerms);
      termsWebView = findViewById(R.id.termsWebView);
      termsAcceptContainer = findViewById(R.id.acceptContainer);

      initialize();
  }

    private void initialize()
    {
        appData = ApplicationData.getSharedInstance();
        // Kept so the inner adapters can resolve colours with ContextCompat.
        context = this;
        inflater = LayoutInflater.from(this);
        isAppyPlus = appData.isAppyPlus();
        // selectedDistributor is still null here, so setSelectedAmount writes a formatted zero
        // into the selected value label.
        if(isAppyPlus)// Enabled for appy plus only
        {
            totalSelectedAmount = 0;
            setSelectedAmount();
        }

        // The screen is put into its empty state before the request goes out; the reply arrives
        // later in backgroundActivityComp.
        setInitialUI();
        sendEarnedSchemeListRequest();
    }

    private void setInitialUI()
    {
        // Stays hidden until setRedemptionProcess has a non-null earnedRewards to show.
        txtTotalPoints.setVisibility(View.GONE);
        changeButtonStatus(findViewById(R.id.btnNext), false);
        // Passing null closes every overlay panel and disables their next buttons.
        setBGRView(null);
    }

    private void setBGRView(View view)
    {
        // Every panel is hidden and its next button disabled first, so showing a new panel never
        // leaves an older one enabled underneath.
        bgrView.setVisibility(View.GONE);
        viewDistributors.setVisibility(View.GONE);
        viewTerms.setVisibility(View.GONE);
        changeButtonStatus(findViewById(R.id.btnNextDistributors), false);
        changeButtonStatus(findViewById(R.id.btnNextTerms), false);

        // The products panel is only touched when isAppyPlus is set.
        if(isAppyPlus)// Enabled for appyplus only
        {
            viewProducts.setVisibility(View.GONE);
            changeButtonStatus(findViewById(R.id.btnNextProducts), false);
        }

        if(view != null)
        {
            bgrView.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);

            // Opening the terms panel is what triggers the page load.
            if(view == viewTerms)
                loadTermsWebView();
        }
    }

    private void changeButtonStatus(View view, boolean isFilled)
    {
        // The cast means only Button views may be passed in; enabled and focusable both follow
        // isFilled.
        Button button = (Button)view;
        button.setEnabled(isFilled);
        button.setFocusable(isFilled);

        // Filled drawable and text colour are the defaults; a disabled button swaps to the
        // bordered pair.
        int resId = R.drawable.btn_filled, resTxtId = R.color.btn_filled_txt_color;
        if(!isFilled)
        {
            resId = R.drawable.btn_border;
            resTxtId = R.color.btn_border_txt_color;
        }

        // setBackground exists from API 16; older releases fall back to the deprecated
        // setBackgroundDrawable.
        if(Build.VERSION.SDK_INT >= 16)
            button.setBackground(ContextCompat.getDrawable(this,resId));
        else
            button.setBackgroundDrawable(ContextCompat.getDrawable(this,resId));

        button.setTextColor(ContextCompat.getColorStateList(this, resTxtId));
    }

    private void loadTermsWebView()
    {
        // Overview mode together with the wide viewport scales the page to the view width;
        // WebClient shows the progress dialog while the page loads.
        WebSettings settings = termsWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        termsWebView.setWebViewClient(new WebClient());
        String url = earnedRewards.getTermsUrl();
        if(!url.startsWith("http://") && !url.startsWith("https://"))
            url = "http://" + url;
        AppDebugLog.println("url in loadTermsWebView : " + url);
        termsWebView.loadUrl(url);
    }

    /**
     * isTripSelect true is used by the timer and keeps trip mode and the counter; false restarts
     * in cash mode with the counter back at 1. The selected scheme is cleared in both cases.
     */
    private void resetSelection(boolean isTripSelect)
    {
        if(!isTripSelect)
            tripLoadingCounter = 1;

        selectedScheme = null;
        isTripRewards = isTripSelect;
        setList();

        if(isAppyPlus) // Enabled for appyPlus only
        {
            // To set product qty as ZERO
            ArrayList<Distributor> distributors = earnedRewards.getDistributors();
            // Quantities are zeroed across every distributor, not only the selected one, so no
            // earlier pick survives into the next attempt.
            for(Distributor distributor : distributors)
            {
                ArrayList<Product> products = distributor.getProducts();
                for(Product product : products)
                {
                    product.setQty(0);
                }
            }

            totalSelectedAmount = 0;
            // This runs while selectedDistributor is still set: the sum over its now-zero
            // quantities gives 0, and setProductList refreshes the rows. After the distributor is
            // cleared below, setProductList would return early.
            setSelectedAmount();
            setProductList(); // To refresh
        }

        selectedDistributor = null;
        setDistributorList(); // To refresh
        // termsAccepted flips the tag, so setting "1" first makes it turn to "0". That unchecks
        // the box and disables the terms next button.
        termsAcceptContainer.setTag("1");
        termsAccepted(termsAcceptContainer);
        setBGRView(null);
    }

    public void nextClicked(View view)
    {
        // The button's tag must parse as an int, or parseInt throws NumberFormatException. For
        // example, tag "2" leads to the distributor step.
        int option = Integer.parseInt(view.getTag().toString());
        AppDebugLog.println("option in nextClicked : " + option);

          switch (option)
          {
              case OPTION_FINAL_SUBMIT:

                  askGSTConfirmation();
                  break;

              case OPTION_SCHEME_SELECTED: // scheme selected

                  // For REWARD_BOTH, a trip pick goes straight to confirmation with the scheme's
                  // terms message, and a cash pick opens the distributor panel. Trip-only and
                  // cash-only offers take those same paths directly, and any other type does
                  // nothing.
                  if(earnedRewards.getType() == AppConstant.REWARD_BOTH)
                  {
                      if(isTripRewards)
                      {
                          askSchemeConfirmation(selectedScheme.getTermsMsg());
                      }
                      else
                      {
                          setBGRView(viewDistributors);
                      }
                  }
                  else if(earnedRewards.getType() == AppConstant.REWARD_TRIP)
                  {
                      askSchemeConfirmation(selectedScheme.getTermsMsg());
                  }
                  else if(earnedRewards.getType() == AppConstant.REWARD_CASH)
                  {
                      setBGRView(viewDistributors);
                  }
                  break;

              case OPTION_DISTRIBUTOR_SELECTED: // Distributor selected

                  // The literal placeholder is replaced with the distributor details as they are.
                  String msg = selectedScheme.getEnCashMsg().replace(AppConstant.DISTRIBUTOR_NAME_PROXY, selectedDistributor.getDetails());

                  AppDebugLog.println("msg in nextClicked : "+ selectedScheme.getEnCashMsg() + " : " + msg);
                  // With isAppyPlus set, the distributor step leads to the product panel and the
                  // confirmation waits for OPTION_PRODUCT_SELECTED; otherwise the user confirms
                  // now.
                  if(isAppyPlus) // Enabled for Appy Plus only
                  {
                      setProductList(); // To refresh
                      setBGRView(viewProducts);
                  }
                  else
                  {
                      askSchemeConfirmation(msg);
                  }
                  break;

              case OPTION_PRODUCT_SELECTED: // product selected

                  if(isAppyPlus) // Enabled for appy plus only
                  {
                      String msg2 = selectedScheme.getEnCashMsg().replace(AppConstant.DISTRIBUTOR_NAME_PROXY, selectedDistributor.getDetails());
                      AppDebugLog.println("msg in nextClicked : "+ selectedScheme.getEnCashMsg() + " : " + msg2);

                      // Passing true also rejects a leftover amount at or above the minimum
                      // difference; an empty string means the selection passes.
                      String errorMsg = isValidSelectedAmount(true);
                      if(errorMsg.length() > 0)
                      {
                          appData.showUserAlert(this,getString(R.string.alert_title_msg),errorMsg,null);
                      }
                      else
                      {
                          askSchemeConfirmation(msg2);
                      }
                  }
                  break;

              default:

                  // Any tag outside 1 to 4 restarts the whole selection in cash mode.
                  resetSelection(false);
                  break;
          }
    }

    /**
     * OK moves on to the GST step; Cancel throws away the whole selection, not only this step.
     */
    private void askSchemeConfirmation(String msg)
    {
        AppDebugLog.println("msg in askSchemeConfirmation : " + msg);
        appData.showConfirmationAlert(this, getString(R.string.alert_title_msg), msg, getString(R.string.btn_ok), getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                askGSTConfirmation();
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                resetSelection(false);
            }
        });
    }

    /**
     * OK keeps the already assigned selectedDistributor and refreshes the list, which checks the
     * row and enables the next button; Cancel resets everything.
     */
    private void askDistributorConfirmation(String msg)
    {
        AppDebugLog.println("msg in askDistributorConfirmation : " + msg);
        appData.showConfirmationAlert(this, getString(R.string.alert_title_msg), msg, getString(R.string.btn_ok), getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                setDistributorList();
            }
        }, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                resetSelection(false);
            }
        });
    }

    private void askForConfirmation()
    {
        // This is the last dialog, and it has a single confirm button.
        String msg = earnedRewards.getConfirmationMsg();

        appData.showUserAlert(this,getString(R.string.alert_title_confirm), msg, getString(R.string.btn_confirm), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
                // The submit call builds its URL synchronously from selectedScheme and
                // selectedDistributor, so it must run before resetSelection clears them; swapping
                // the two calls would lose the selection data.
                sendSubmitSchemeRequest();
                resetSelection(false);
            }
        });
    }

    private void askGSTConfirmation()
    {
        String msg = earnedRewards.getGstMsg();

        // The GST message is only asked for cash redemptions that have a non-empty message; trip
        // redemptions and empty messages go straight to the final confirmation.
        if(!isTripRewards && msg != null && msg.length() > 0)
        {
            appData.showConfirmationAlert(this, getString(R.string.alert_title_confirm), msg, getString(R.string.btn_accept), getString(R.string.btn_cancel), new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    askForConfirmation();
                }
            }, new DialogInterface.OnClickListener()
            {
                @Override
                public void onClick(DialogInterface dialog, int which)
                {
                    dialog.cancel();
                    resetSelection(false);
                }
            });
        }
        else
        {
            askForConfirmation();
        }
    }

    public void termsAccepted(View view)
    {
        // The container's tag stores the checkbox state: "0" turns to checked and "1", and any
        // other value turns to unchecked and "0". The terms next button follows that state.
        int option = Integer.parseInt(view.getTag().toString());
        ImageView checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);
        checkbox.setColorFilter(ContextCompat.getColor(context, R.color.header_bgr_color), PorterDuff.Mode.SRC_ATOP);

        if(option == 0)
        {
            view.setTag("1");
            checkbox.setImageResource(R.drawable.checked);
            changeButtonStatus(viewTerms.findViewById(R.id.btnNextTerms), true);
        }
        else
        {
            view.setTag("0");
            checkbox.setImageResource(R.drawable.unchecked);
            changeButtonStatus(viewTerms.findViewById(R.id.btnNextTerms), false);
        }
    }

    private void sendEarnedSchemeListRequest()
    {
        // With no connection the user gets an alert and no request or progress dialog starts.
        if (!appData.getConnectionDetector().isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        String url = "https://www.rewards-server.example/" + AppConstant.EARNED_SCHEMES_LIST_URL_DD;

        // String.format fills the template's placeholders in order with the encoded user name,
        // key, user id, mobile number and app version.
        url = String.format(Locale.getDefault(), url, appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("APP_KEY_PLACEHOLDER"), appData.getEncodedParameter(appData.getUserId()), appData.getEncodedParameter(appData.getUserMobNumber()), appData.getEncodedParameter(appData.getAppVersion()));

        RequestTask requestTask = new RequestTask(url, AppConstant.HttpRequestType.EarnedSchemeListRequest);
        // Setting the delegate routes the reply to backgroundActivityComp with
        // EarnedSchemeListRequest as the type.
        requestTask.delegate = this;
        requestTask.execute(url);
        // The non-cancelable dialog blocks input until backgroundActivityComp dismisses it.
        showDialog(false);
    }

    private void sendSubmitSchemeRequest()
    {
        if (!appData.getConnectionDetector().isConnectingToInternet())
        {
            appData.showUserAlert(this, getString(R.string.alert_title_error), getString(R.string.alert_msg_no_internet), null);
            return;
        }

        // distId stays "0" for trip redemptions. It takes the selected distributor's id when the
        // offer is cash-only, or REWARD_BOTH in cash mode.
        String url, distId = "0";
        if(earnedRewards.getType() == AppConstant.REWARD_BOTH)
        {
            if(!isTripRewards)
            {
                distId = selectedDistributor.getId();
            }
        }
        else if(earnedRewards.getType() == AppConstant.REWARD_CASH)
        {
            distId = selectedDistributor.getId();
        }
        String mobNo = appData.getPrimaryMobileNumber(this);
        // A missing or empty primary mobile number is sent as "0".
        if(mobNo == null || mobNo.length() <= 0)
            mobNo = "0";

        // Added for appy plus only: products come with a chosen distributor, as its id does
        String param = "", temp = "";
        int count = 0;
        // The product block is built only for isAppyPlus cash redemptions, because only those pass
        // through the product panel.
        if(isAppyPlus && ((earnedRewards.getType() == AppConstant.REWARD_BOTH && !isTripRewards) || earnedRewards.getType() == AppConstant.REWARD_CASH))
        {
            ArrayList<Product> products = selectedDistributor.getProducts();
            for(Product product : products)
            {
                // Only products with a positive quantity are sent, numbered from 1 in list order.
                // For quantities 0, 2 and 1, count ends at 2, and the second and third products
                // are sent as entries 1 and 2.
                if(product.getQty() > 0)
                {
                    count ++;
                    temp = Integer.toString(count);

                    // temp, the 1-based entry number, keys all three fields of one block: product
                    // id, quantity and unit amount, each encoded on its own.
                    param +=  String.format(AppConstant.SUBMIT_SCHEME_PRODUCTS_DATA, appData.getEncodedParameter(temp), appData.getEncodedParameter(product.getId()),appData.getEncodedParameter(temp), appData.getEncodedParameter(Integer.toString(product.getQty())),appData.getEncodedParameter(temp),appData.getEncodedParameter(Double.toString(product.getAmount())));
                }
            }
            AppDebugLog.println("productsData : "+ count + " : "+ param);
        }

        url = "https://www.rewards-server.example/" + AppConstant.SUBMIT_SCHEME_URL_DD;
        // The isAppyPlus branch adds the product count and the already encoded product block
        // between the distributor id and the app version; param is put in as built, without a
        // second encoding.
        if(isAppyPlus)
        {
            url = String.format(Locale.getDefault(), url, appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("APP_KEY_PLACEHOLDER"), appData.getEncodedParameter(appData.getUserId()), appData.getEncodedParameter(mobNo), appData.getEncodedParameter(selectedScheme.getDetail()), appData.getEncodedParameter(Integer.toString(selectedScheme.getPoints())), appData.getEncodedParameter(Integer.toString(selectedScheme.getAmount())), appData.getEncodedParameter(distId),appData.getEncodedParameter(Integer.toString(count)),param, appData.getEncodedParameter(appData.getAppVersion()));
        }
        else
        {
            url = String.format(Locale.getDefault(), url, appData.getEncodedParameter(AppConstant.API_USER_NAME), appData.getEncodedParameter("APP_KEY_PLACEHOLDER"), appData.getEncodedParameter(appData.getUserId()), appData.getEncodedParameter(mobNo), appData.getEncodedParameter(selectedScheme.getDetail()), appData.getEncodedParameter(Integer.toString(selectedScheme.getPoints())), appData.getEncodedParameter(Integer.toString(selectedScheme.getAmount())), appData.getEncodedParameter(distId), appData.getEncodedParameter(appData.getAppVersion()));
        }

        RequestTask requestTask = new RequestTask(url, AppConstant.HttpRequestType.SubmitSelectedSchemeRequest);
        requestTask.delegate = this;
        // The reply comes back to backgroundActivityComp as SubmitSelectedSchemeRequest.
        requestTask.execute(url);
        showDialog(false);
    }

    /**
     * Handles a list reply with status 0. It shows the server's message, or a default text when
     * that message is empty, in the noRecords view, and hides the header.
     */
    private void showResponseMsg()
    {
        String msg = appData.getResponseMsg();
        if(msg == null || msg.length() <= 0)
            msg = getString(R.string.lbl_no_earned_schemes);

        TextView txtMsg = findViewById(R.id.noRecords);
        txtMsg.setText(msg);

        findViewById(R.id.headerView).setVisibility(View.GONE);
        // A new EarnedRewards is stored in appData, so setRedemptionProcess reads that object
        // instead of any earlier response.
        appData.setResponseExtraInfo(new EarnedRewards());
        setRedemptionProcess();
    }

    private void goToRedemptionDetails()
    {
        // finish removes this screen, so going back from the details screen does not return here.
        startActivity(new Intent(this, RedemptionDetailsActivity.class));
        finish();
    }

    private void setRedemptionProcess()
    {
        // Reads the object that appData holds as the response's extra info; the points line is
        // only shown when that object is non-null.
        earnedRewards = (EarnedRewards)appData.getResponseExtraInfo();
        AppDebugLog.println("earnedRewards in setRedemptionProcess : " + earnedRewards);

        if(earnedRewards != null)
        {
            // The points are run through currencyFormat and then put into the lbl_total_score
            // pattern.
            String amount = AppConstant.currencyFormat.format(earnedRewards.getPoints());
            amount = String.format(Locale.getDefault(), getString(R.string.lbl_total_score),amount);
            txtTotalPoints.setText(amount);

            txtTotalPoints.setVisibility(View.VISIBLE);
        }

        // Every fresh list starts in cash mode.
        isTripRewards = false;
        setList();
        setDistributorList();
    }

    private void setList()
    {
        // The adapter, empty view and click listener are set up once; later calls only refilter
        // the schemes and redraw.
        if(adapter == null)
        {
            adapter = new ListAdapter();
            listView.setEmptyView(findViewById(R.id.noRecords));
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);
        }

        setListUI();
        adapter.setSchemes();
        adapter.notifyDataSetChanged();
    }

    private void setListUI()
    {
        if(earnedRewards == null)
            return;

        // An offer of type REWARD_NONE hides the next button, and getCount then lists no rows.
        if(earnedRewards.getType() == AppConstant.REWARD_NONE)
        {
            findViewById(R.id.btnNext).setVisibility(View.GONE);
        }

        boolean isEnabled = false;
        if(selectedScheme != null)
            isEnabled = true;

        // The next button is enabled only while a scheme is selected.
        changeButtonStatus(findViewById(R.id.btnNext), isEnabled);
    }

    private void setDistributorList()
    {
        // Nothing is built before a reward list exists.
        if(earnedRewards == null)
            return;

        if (distributorListAdapter == null)
        {
            // The adapter keeps the list reference it gets from earnedRewards, so later calls only
            // redraw it.
            distributorListAdapter = new DistributorListAdapter(earnedRewards.getDistributors());
            distributorListView.setAdapter(distributorListAdapter);
            distributorListView.setOnItemClickListener(this);
            distributorListView.setEmptyView(viewDistributors.findViewById(R.id.noRecords));
        }

        boolean isEnabled = false;
        if(selectedDistributor != null)
            isEnabled = true;

        // The distributor next button is enabled only while a distributor is selected.
        changeButtonStatus(viewDistributors.findViewById(R.id.btnNextDistributors), isEnabled);
        distributorListAdapter.notifyDataSetChanged();
    }

    private void setProductList() // Enabled for appy plus only
    {
        // Without a distributor the panel is left as it was.
        if(earnedRewards == null || selectedDistributor == null)
            return;

        txtSelectedDistributorName.setText(selectedDistributor.getDetails());
        if(selectedScheme != null)
        {
            // The scheme amount is shown with currencyFormat, using the same pattern as the points
            // line.
            String amount = AppConstant.currencyFormat.format(selectedScheme.getAmount());
            String temp = String.format(Locale.getDefault(), getString(R.string.lbl_total_score),amount);
            txtTotalAmount.setText(temp);
        }

        if (productListAdapter == null)
        {
            productListAdapter = new ProductListAdapter();
            productsListView.setAdapter(productListAdapter);
            productsListView.setOnItemClickListener(this);
            productsListView.setEmptyView(viewProducts.findViewById(R.id.noRecords));
        }

        // The rows are copied again from the current distributor's products on every call, so
        // switching distributors switches rows.
        productListAdapter.setItems(selectedDistributor.getProducts());
        productListAdapter.notifyDataSetChanged();
    }

    @Override
    public void backgroundActivityComp(String details, AppConstant.HttpRequestType requestType)
    {
        // The dialog is dismissed before any branch, so even failed replies free the screen.
        cancelDialog();
        AppConstant.HTTPResponseCode code = appData.getResponseCode();
        AppDebugLog.println("responseCode in backgroundActivityComp : " + code);
        // A null code is handled like ServerError: the user gets an alert and the reply is not
        // processed further.
        if(code == null || code == AppConstant.HTTPResponseCode.ServerError)
        {
            appData.showUserAlert(this,getString(R.string.alert_title_error),getString(R.string.alert_msg_server_error),null);
            return;
        }

        String msg;
        switch (requestType)
        {
            case EarnedSchemeListRequest:

                // Only a Success code is processed; status 0 means no records, 1 builds the flow,
                // 2 opens the details screen, and other statuses change nothing.
                if(code == AppConstant.HTTPResponseCode.Success)
                {
                    switch (appData.getResponseStatus())
                    {
                        case 0: // No Records

                            showResponseMsg();
                            break;

                        case 1: // Success

                            setRedemptionProcess();
                            break;

                        case 2:

                            goToRedemptionDetails();
                            break;
                    }
                }
                break;

            case SubmitSelectedSchemeRequest:

                // The server's message is shown for every result. Dismissing it closes the screen
                // after a Success, and otherwise restarts the selection.
                msg = appData.getResponseMsg();

                appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        if(code == AppConstant.HTTPResponseCode.Success)
                        {
                            finish(); // Redeemed successfully
                        }
                        else
                        {
                           resetSelection(false);
                        }
                    }
                });
                break;
        }
    }

    /**
     * A non-empty trip message blocks switching to trip mode and is shown instead. A null or empty
     * message switches modes and clears both selections.
     */
    void tripOptionSelected()
    {
        String msg = earnedRewards.getTripMsg();

        boolean valid = true;
        if(msg != null && msg.length() > 0)
            valid = false;

        if (valid)
        {
            selectedScheme = null;
            selectedDistributor = null;
            isTripRewards = true;
            setList();
        }
        else
        {
            appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, null);
        }
    }

    /**
     * The quantity moves by one and never drops below 0, so minus on 0 stays 0. The row, total and
     * next button are then refreshed in that order.
     */
    void changeProductQty(final Product product, boolean isPlus)
    {
        if(product == null)
            return;

        int qty = product.getQty();
        if (isPlus)
        {
            qty++;
        }
        else
        {
            qty--;
        }

        if(qty < 0)
            qty = 0;

        product.setQty(qty);
        productListAdapter.notifyDataSetChanged();
        setSelectedAmount();

        // Validation runs after the total is recomputed, because it reads totalSelectedAmount.
        checkForValidAmount(product);
    }

    /**
     * Only the selected distributor counts; with none, the total is 0. For example, quantity 2 at
     * 150.0 plus quantity 1 at 99.5 gives 399.5.
     */
    void setSelectedAmount()
    {
        totalSelectedAmount = 0;
        if(selectedDistributor != null)
        {
            ArrayList<Product> products = selectedDistributor.getProducts();
            for(Product product : products)
            {
                totalSelectedAmount += product.getAmount() * product.getQty();
            }
        }
        String temp = AppConstant.currencyFormat.format(totalSelectedAmount);
        temp = String.format(Locale.getDefault(), getString(R.string.lbl_total_selected_value),temp);
        txtTotalSelectedAmount.setText(temp);
    }

    /**
     * An invalid total always disables the product next button. The alert only appears when
     * something is chosen, and dismissing it lowers that same product by one.
     */
    void checkForValidAmount(final Product product)
    {
        String msg = isValidSelectedAmount(false);

        if (msg.length() > 0)
        {
            changeButtonStatus(viewProducts.findViewById(R.id.btnNextProducts), false);
            if(totalSelectedAmount > 0)
            {
                appData.showUserAlert(this, getString(R.string.alert_title_msg), msg, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        // Each decrease calls validation again, so the alerts repeat until the
                        // total fits. With a scheme amount of 300 and products at 150, quantity 3
                        // (450) drops to 2 (300), which passes.
                        changeProductQty(product,false);
                    }
                });
            }
        }
        else
        {
            changeButtonStatus(viewProducts.findViewById(R.id.btnNextProducts), true);
        }
    }

    /**
     * An empty string means valid, and without a selected scheme the result is always empty. A
     * total passes only when it is above 0 and no more than the scheme amount.
     */
    String isValidSelectedAmount(boolean isCheckForRemain)
    {
        String msg = "";
        if(selectedScheme != null)
        {
            int amount = selectedScheme.getAmount();
            AppDebugLog.println("Amount in isValidSelectedAmount : "+ amount + " : " + totalSelectedAmount);
            if(totalSelectedAmount > 0 && totalSelectedAmount <= amount)
            {
                double remainAmount = amount - totalSelectedAmount;
                double minDiff = earnedRewards.getMinPointsDiff();
                // The leftover check only runs for the final submit. With an amount of 500 and a
                // minimum difference of 100, a total of 450 leaves 50 and passes, while 350 leaves
                // 150 and returns the stop message with 150.0.
                if(isCheckForRemain && remainAmount >= minDiff)
                {
                    msg = String.format(AppConstant.DEF_STOP_MSG, remainAmount);
                }
            }
            else
            {
                // A zero total is also invalid, but checkForValidAmount shows no alert for it.
                msg = getString(R.string.alert_msg_redeem_amount_invalid);
            }
        }
        AppDebugLog.println("msg in isValidSelectedAmount : "+ msg);
        return msg;
    }

    @Override
    public void onClick(View view)
    {
        // The trip and cash containers come from the list's header row. The minus and plus buttons
        // carry their Product in a keyed tag set by ProductListAdapter.
        switch (view.getId())
        {
            case R.id.tripContainer:

                tripOptionSelected();
                break;

            case R.id.cashContainer:

                // Switching to cash clears both selections, and setList refilters to cash schemes.
                selectedScheme = null;
                selectedDistributor = null;
                isTripRewards = false;
                setList();
                break;

            case R.id.btnMinus:

                changeProductQty((Product)view.getTag(R.id.btnMinus),false);
                break;

            case R.id.btnPlus:

                changeProductQty((Product)view.getTag(R.id.btnPlus),true);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int index, long id)
    {
        if(adapterView == listView)
        {
            // With REWARD_BOTH, row 0 is the type header, so the scheme index is one less than the
            // row.
            if(earnedRewards.getType() == AppConstant.REWARD_BOTH)
                index -= 1;

            Scheme scheme = adapter.getSchemes().get(index);
            // Tapping the selected scheme again deselects it.
            if(scheme == selectedScheme)
            {
                selectedScheme = null;
            }
            else
            {
                selectedScheme = scheme;
            }
            setList();

            if(isTripRewards && selectedScheme != null) // Trip Loading time
            {
                tripLoadingCounter++;
                AppDebugLog.println("tripLoadingCounter in onItemClick : " + tripLoadingCounter);
                // Only a trip pick that brings the counter to a multiple of TRIP_LOADING_COUNTER
                // stays selected. Any other pick shows the progress dialog, and the timer undoes
                // it after TRIP_LOADING_TIME. With the constant at 2, a fresh counter of 1 becomes 2
                // (kept), then 3 (undone).
                if(tripLoadingCounter%AppConstant.TRIP_LOADING_COUNTER != 0)
                {
                    showDialog(false);
                    startTimer();
                }
            }
        }
        else if(adapterView == distributorListView)
        {
            // The distributor adapter holds this same list, so the row position indexes it
            // directly. Tapping the selected distributor again deselects it.
            Distributor distributor = earnedRewards.getDistributors().get(index);
            if(distributor == selectedDistributor)
            {
                selectedDistributor = null;
            }
            else
            {
                selectedDistributor = distributor;
            }

            if(selectedDistributor == null)
            {
                setDistributorList();
            }
            else
            {
                // selectedScheme is set here, because the distributor panel is only reached
                // through the scheme next button, which setListUI enables only with a scheme
                // chosen. The DISTRIBUTOR_NAME_PROXY1 placeholder is replaced with the
                // distributor's details.
                String msg = selectedScheme.getDistConfirmMsg().replace(AppConstant.DISTRIBUTOR_NAME_PROXY1, selectedDistributor.getDetails());
                AppDebugLog.println("msg in distributorSelected : "+ selectedScheme.getDistConfirmMsg() + " : " + msg);
                askDistributorConfirmation(msg);
            }
        }
    }

    private void startTimer()
    {
        // Cancelling first means only the latest trip pick's timer can fire.
        stopTimer();
        timer = new Timer();
        // One-shot: the UIUpdater runs once after TRIP_LOADING_TIME milliseconds.
        timer.schedule(new UIUpdater(AppConstant.TIMER_UI), AppConstant.TRIP_LOADING_TIME);
        AppDebugLog.println("Time in startTimer : "+ new Date());
    }

    private void stopTimer()
    {
        if (timer != null)
        {
            // A cancelled Timer cannot schedule again, so the field is cleared and startTimer
            // creates a fresh one.
            timer.cancel();
            timer = null;
        }
        AppDebugLog.println("Time in stopTimer : "+ new Date());
    }

    /**
     * TimerTask will make any UI related events
     **/
    private class UIUpdater extends TimerTask
    {
        private int type;

        public UIUpdater(int type)
        {
            this.type = type;
        }

        @Override
        public void run()
        {
            // Timer tasks run on the timer's own thread, so the view changes are posted to the UI
            // thread.
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if(type == AppConstant.TIMER_UI)
                    {
                        // This undoes the trip pick but keeps trip mode and the counter, then
                        // drops the loading dialog and the spent timer.
                        resetSelection(true);

                        cancelDialog();
                        stopTimer();
                    }
                }
            });
        }
    }

    private void showDialog(boolean isCancelable)
    {
        // A dialog is only created when none exists, so a request and a page load running together
        // share one dialog; isCancelable only applies when the dialog is created.
        if (dialog == null)
        {
            dialog = ProgressDialog.show(this, getString(R.string.alert_title_please_wait), getString(R.string.alert_msg_loading));
            dialog.setCancelable(isCancelable);
        }
    }

    private void cancelDialog()
    {
        // Nothing is dismissed once the activity is finishing; clearing the field lets the next
        // showDialog create a new one.
        if (!isFinishing())
        {
            if (dialog != null && dialog.isShowing())
            {
                dialog.dismiss();
                dialog = null;
            }
        }
    }

    @Override
    protected void onDestroy()
    {
        // Dismissing here keeps the dialog window from outliving the activity.
        if (dialog != null)
        {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void codeError(int errorCode)
    {

    }

    @Override
    public void percentageDownloadCompleted(int percentage, Object object)
    {

    }

    @Override
    public void timeOut()
    {

    }

    /**
     * Rows are an optional type header at position 0, added for REWARD_BOTH, followed by the
     * schemes that match the current mode.
     */
    private class ListAdapter extends BaseAdapter
    {
        private final int TYPE_SELECTION = 0;
        private final int TYPE_CELL = 1;
        private ArrayList<Scheme> schemes;

        public ListAdapter()
        {
            schemes = new ArrayList<>();
        }

        private void setSchemes()
        {
            // The full list is copied and the schemes that do not match are then taken out of the
            // copy; earnedRewards keeps its own list intact.
            schemes.clear();
            schemes.addAll(earnedRewards.getSchemes());

            for(int index=0;index<schemes.size();index++)
            {
                Scheme scheme = schemes.get(index);
                boolean canRemove = false;
                switch (earnedRewards.getType())
                {
                    case AppConstant.REWARD_BOTH: // Cash or Trip

                        if(isTripRewards)
                            canRemove = scheme.getType() != AppConstant.REWARD_TRIP;
                        else
                            canRemove = scheme.getType() != AppConstant.REWARD_CASH;

                        break;

                    case AppConstant.REWARD_TRIP:

                        canRemove = scheme.getType() != AppConstant.REWARD_TRIP;
                        break;

                    case AppConstant.REWARD_CASH:

                        canRemove = scheme.getType() != AppConstant.REWARD_CASH;
                        break;
                }

                // After a removal the index steps back, so the scheme that moved into that slot is
                // checked too. For cash, trip, trip in trip mode, the cash entry at 0 is removed
                // and the loop checks index 0 again.
                if(canRemove)
                {
                    schemes.remove(scheme);
                    index --;
                }
            }

            AppDebugLog.println("schemes in setSchemes : "+earnedRewards.getSchemes().size() + " : " + schemes.size());
        }

        private ArrayList<Scheme> getSchemes()
        {
            return schemes;
        }

        @Override
        public int getCount()
        {
            int count = 0;
            if(earnedRewards != null)
            {
                // REWARD_BOTH adds one row for the header; REWARD_NONE gives 0 rows, so the list
                // shows its empty view.
                if(earnedRewards.getType() == AppConstant.REWARD_BOTH)
                    count = schemes.size() + 1;
                else if(earnedRewards.getType() == AppConstant.REWARD_NONE)
                    count = 0;
                else
                    count = schemes.size();
            }
            return count;
        }

        @Override
        public Object getItem(int position)
        {
            return schemes.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public int getViewTypeCount()
        {
            // With two view types, a recycled view always comes from a row of the same type, so
            // its tag holds the matching holder class.
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            int type = TYPE_CELL;
            if(earnedRewards != null)
            {
                if(earnedRewards.getType() == AppConstant.REWARD_BOTH && position == 0)
                {
                    type = TYPE_SELECTION;
                }
            }
            return type;
        }

        @Override
        public boolean isEnabled(int position)
        {
            boolean isSelect = true;
            // The header row is disabled, so it never reaches onItemClick; its containers take
            // clicks through onClick instead.
            if(getItemViewType(position) == TYPE_SELECTION)
            {
                isSelect = false;
            }
            return isSelect;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            if(getItemViewType(position) == TYPE_SELECTION)
            {
                SelectionHolder holder;
                if(view == null)
                {
                    holder = new SelectionHolder();

                    view = inflater.inflate(R.layout.cell_reward_type_selection, viewGroup, false);

                    holder.tripContainer = view.findViewById(R.id.tripContainer);
                    holder.cashContainer = view.findViewById(R.id.cashContainer);

                    view.setTag(holder);
                }
                else
                {
                    holder = (SelectionHolder)view.getTag();
                }

                // The two option images are found by the tags "1" and "2" in the header layout;
                // trip is checked when isTripRewards is set, otherwise cash.
                ImageView check1 = holder.tripContainer.findViewWithTag("1");
                ImageView check2 = holder.cashContainer.findViewWithTag("2");

                check1.setColorFilter(ContextCompat.getColor(context, R.color.header_bgr_color), PorterDuff.Mode.SRC_ATOP);
                check2.setColorFilter(ContextCompat.getColor(context, R.color.header_bgr_color), PorterDuff.Mode.SRC_ATOP);

                check1.setImageResource(R.drawable.unchecked);
                check2.setImageResource(R.drawable.unchecked);

                if(isTripRewards)
                    check1.setImageResource(R.drawable.checked);
                else
                    check2.setImageResource(R.drawable.checked);

                // The listeners are attached again on every bind, which also covers recycled
                // header views.
                holder.tripContainer.setOnClickListener(RedeemActivity.this);
                holder.cashContainer.setOnClickListener(RedeemActivity.this);
            }
            else
            {
                CellHolder holder;
                if (view == null)
                {
                    holder = new CellHolder();

                    view = inflater.inflate(R.layout.cell_earned_rewards, viewGroup, false);

                    holder.txtDetails = view.findViewById(R.id.txtDetails);
                    holder.txtPoints = view.findViewById(R.id.txtPoints);
                    holder.txtAmount = view.findViewById(R.id.txtAmount);
                    holder.checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);

                    view.setTag(holder);
                }
                else
                {
                    holder = (CellHolder) view.getTag();
                }

                // The header offset matches the one in onItemClick, so row and scheme line up.
                int index = position;
                if (earnedRewards.getType() == AppConstant.REWARD_BOTH)
                    index = position - 1;
                Scheme scheme = schemes.get(index);

                holder.txtDetails.setText(scheme.getDetail());
                holder.txtPoints.setText(String.format(Locale.getDefault(), getString(R.string.lbl_score), Integer.toString(scheme.getPoints())));
                holder.txtAmount.setText(String.format(Locale.getDefault(), getString(R.string.lbl_points_earned), Integer.toString(scheme.getAmount())));
                holder.checkbox.setColorFilter(ContextCompat.getColor(context, R.color.header_bgr_color), PorterDuff.Mode.SRC_ATOP);
                // Matching is by object identity with selectedScheme, so only the picked instance
                // shows as checked.
                if (scheme == selectedScheme)
                    holder.checkbox.setImageResource(R.drawable.checked);
                else
                    holder.checkbox.setImageResource(R.drawable.unchecked);
            }
            return view;
        }

        private class CellHolder
        {
            private TextView txtDetails, txtPoints, txtAmount;
            private ImageView checkbox;
        }

        private class SelectionHolder
        {
            private LinearLayout tripContainer, cashContainer;
        }
    }

    /**
     * Shows each distributor's details with a check mark for the one identical to
     * selectedDistributor.
     */
    private class DistributorListAdapter extends BaseAdapter
    {
        private ArrayList<Distributor> distributors;

        public DistributorListAdapter(ArrayList<Distributor> distributors)
        {
            // The reference is kept, not copied.
            this.distributors = distributors;
        }

        @Override
        public int getCount()
        {
            return distributors.size();
        }

        @Override
        public Object getItem(int position)
        {
            return distributors.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            CellHolder holder;
            if (view == null)
            {
                holder = new CellHolder();

                view = inflater.inflate(R.layout.cell_distributor_list, viewGroup, false);

                holder.txtDistributor = view.findViewById(R.id.txtDistributor);
                holder.checkbox = view.findViewById(androidx.appcompat.R.id.checkbox);

                view.setTag(holder);
            }
            else
            {
                holder = (CellHolder) view.getTag();
            }

            Distributor distributor = distributors.get(position);
            holder.txtDistributor.setText(distributor.getDetails());
            holder.checkbox.setColorFilter(ContextCompat.getColor(context, R.color.header_bgr_color), PorterDuff.Mode.SRC_ATOP);
            if (distributor == selectedDistributor)
                holder.checkbox.setImageResource(R.drawable.checked);
            else
                holder.checkbox.setImageResource(R.drawable.unchecked);

            return view;
        }

        private class CellHolder
        {
            private TextView txtDistributor;
            private ImageView checkbox;
        }
    }

    /**
     * Keeps its own list, which setItems refills. The Product objects are shared with the
     * distributor, so quantity changes show up after notifyDataSetChanged.
     */
    private class ProductListAdapter extends BaseAdapter // FOr appy plus only
    {
        private ArrayList<Product> products = new ArrayList<>();

        public ProductListAdapter()
        {
        }

        public void setItems(ArrayList<Product> products)
        {
            this.products.clear();
            this.products.addAll(products);
        }

        @Override
        public int getCount()
        {
            return products.size();
        }

        @Override
        public Object getItem(int position)
        {
            return products.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup)
        {
            CellHolder holder;
            if (view == null)
            {
                holder = new CellHolder();

                view = inflater.inflate(R.layout.cell_distributor_product_list, viewGroup, false);

                holder.txtModel = view.findViewById(R.id.txtModel);
                holder.txtDesc = view.findViewById(R.id.txtDesc);
                holder.txtAmount = view.findViewById(R.id.txtAmount);
                holder.btnPlus = view.findViewById(R.id.btnPlus);
                holder.btnMinus = view.findViewById(R.id.btnMinus);
                holder.txtQty = view.findViewById(R.id.txtQty);

                view.setTag(holder);
            }
            else
            {
                holder = (CellHolder) view.getTag();
            }

            Product product = products.get(position);

            holder.txtModel.setText(product.getModel());
            holder.txtDesc.setText(product.getDesc());
            // The amount is shown with Double.toString, not with the currency format used
            // elsewhere.
            holder.txtAmount.setText(Double.toString(product.getAmount()));
            holder.txtQty.setText(Integer.toString(product.getQty()));

            // The product is stored under a keyed tag, which leaves the view's plain tag free. It
            // is reset on every bind, so a recycled row always points at its current product.
            holder.btnMinus.setTag(R.id.btnMinus, product);
            holder.btnMinus.setOnClickListener(RedeemActivity.this);
            holder.btnPlus.setTag(R.id.btnPlus, product);
            holder.btnPlus.setOnClickListener(RedeemActivity.this);

            return view;
        }

        private class CellHolder
        {
            private TextView txtModel, txtDesc, txtAmount, txtQty;
            private ImageView btnPlus, btnMinus;
        }
    }

    /**
     * Shows the shared progress dialog while a terms page loads, and drops it when the page
     * finishes or reports an error.
     */
    private class WebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            super.onPageStarted(view, url, favicon);
            showDialog(false);
        }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            cancelDialog();
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error)
        {
            super.onReceivedError(view, request, error);
            cancelDialog();
        }
    }
}
