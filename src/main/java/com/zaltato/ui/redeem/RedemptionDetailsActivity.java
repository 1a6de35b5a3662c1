/*
 * Shows a redemption table taken from the shared application data in two lists: label/value header
 * pairs in one ListView, and rows of columns in the other. In the second list, the first row is
 * styled as a title row. The activity closes at once when no table is waiting. Both adapters read
 * the table on every call rather than copying it, so a refresh only needs notifyDataSetChanged.
 */
package com.zaltato.ui.redeem;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.zaltato.custom.AppDebugLog;
import com.zaltato.data.ApplicationData;
import com.zaltato.data.redeem.RedemptionColumn;
import com.zaltato.data.redeem.RedemptionHeader;
import com.zaltato.data.redeem.RedemptionTable;
import com.norsalio.zaltato.R;

import java.util.ArrayList;

public class RedemptionDetailsActivity extends AppCompatActivity
{
    private ApplicationData appData;
    private Context context;
    private LayoutInflater inflater;
    /**
     * Set once in initialize and read by both adapters; every adapter method assumes it is
     * non-null.
     */
    private RedemptionTable redemptionTable;
    private ListView headerListView, listView;
    private HeaderAdapter headerAdapter;
    private ListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redemption_details);

        headerListView = findViewById(R.id.headerListView);
        listView = findViewById(R.id.listView);

        initialize();
    }

    private void initialize()
    {
        context = this;
        appData = ApplicationData.getSharedInstance();
        inflater = LayoutInflater.from(this);

        // The table is handed over through the shared ApplicationData rather than the Intent. If
        // the stored object is not a RedemptionTable, this cast throws a ClassCastException.
        redemptionTable = (RedemptionTable) appData.getResponseExtraInfo();
        // Returning before setList means neither adapter is ever created against a null table.
        if(redemptionTable == null)
        {
            finish();
            return;
        }

        setList();
    }

    private void setList()
    {
        setHeaders();
        setRows();
    }

    private void setHeaders()
    {
        // The adapter is created and attached only on the first call. Later calls just notify it,
        // so repeating setHeaders never replaces the adapter on the list.
        if(headerAdapter == null)
        {
            headerAdapter = new HeaderAdapter();
            headerListView.setAdapter(headerAdapter);
        }

        headerAdapter.notifyDataSetChanged();
    }

    private void setRows()
    {
        if(adapter == null)
        {
            adapter = new ListAdapter();
            listView.setAdapter(adapter);
        }

        adapter.notifyDataSetChanged();
    }

    private class HeaderAdapter extends BaseAdapter
    {
        @Override
        public int getCount()
        {
            // The count is read live from the table, so changes to the table show up after the
            // next notifyDataSetChanged.
            return redemptionTable.getRedemptionHeaders().size();
        }

        @Override
        public Object getItem(int position)
        {
            return redemptionTable.getRedemptionHeaders().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            HeaderHolder holder;
            final View row;

            // View-holder pattern: a new view is inflated only when the list has none to recycle,
            // and the holder stored in its tag avoids repeated findViewById lookups.
            if(convertView == null)
            {
                holder = new HeaderHolder();
                convertView = inflater.inflate(R.layout.header_redeem_details, parent, false);
                holder.txtLbl = convertView.findViewById(R.id.txtLbl);
                holder.txtValue = convertView.findViewById(R.id.txtValue);

                convertView.setTag(holder);
            }
            else
            {
                holder = (HeaderHolder) convertView.getTag();
            }

            row = convertView;
            final HeaderHolder headerHolder = holder;

            RedemptionHeader header = redemptionTable.getRedemptionHeaders().get(position);
            headerHolder.txtLbl.setText(header.getLbl());
            headerHolder.txtValue.setText(header.getValue());

            return row;
        }

        private class HeaderHolder
        {
            private TextView txtLbl;
            private TextView txtValue;
        }
    }

    private class ListAdapter extends BaseAdapter
    {
        private final int TYPE_HEADER = 0;
        private final int TYPE_CELL = 1;

        @Override
        public int getCount()
        {
            return redemptionTable.getRedemptionRows().size();
        }

        @Override
        public Object getItem(int position)
        {
            return redemptionTable.getRedemptionRows().get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Position 0 gets TYPE_HEADER and every other position gets TYPE_CELL; the type only
            // affects the background colour chosen further down.
            final int viewType = getItemViewType(position);
            CellHolder holder;
            final View row;

            AppDebugLog.println("GetView : " + position + " : " + viewType);

            if(convertView == null)
            {
                holder = new CellHolder();
                convertView = inflater.inflate(R.layout.cell_redeem_details, parent, false);
                holder.container = convertView.findViewById(R.id.container);

                convertView.setTag(holder);
            }
            else
            {
                holder = (CellHolder) convertView.getTag();
            }

            row = convertView;
            final CellHolder cellHolder = holder;

            ArrayList<RedemptionColumn> columns = redemptionTable.getRedemptionRows().get(position).getColumns();

            // Each column gets an equal share of the row; for example, 4 columns give 0.25 each.
            // With zero columns the division gives infinity, but the loop adds no views, so the
            // value is never used.
            float width = (float) (1.0 / columns.size());

            // A recycled row still holds the columns of its previous position
            cellHolder.container.removeAllViews();

            for(RedemptionColumn column : columns)
            {
                TextView textView = (TextView) inflater.inflate(R.layout.view_text, cellHolder.container, false);
                textView.setText(column.getValue());
                textView.setTextColor(ContextCompat.getColor(context, R.color.toolbar_color));
                textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
                textView.setGravity(Gravity.CENTER);

                // The cast works because inflating with the LinearLayout container as parent gives
                // the view LinearLayout.LayoutParams, even though the view is not attached yet.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView.getLayoutParams();
                params.gravity = Gravity.CENTER;
                // A width of 0 together with a weight makes the container split its width by
                // weight alone, so all columns end up equally wide whatever their text.
                params.width = 0;
                params.weight = width;

                textView.setLayoutParams(params);
                cellHolder.container.addView(textView);
            }

            // The colour is set on every bind, not only on inflate, because a recycled view would
            // otherwise keep the colour of its previous position.
            int color = viewType == TYPE_HEADER ? R.color.theme_green : R.color.white;
            row.setBackgroundColor(ContextCompat.getColor(context, color));

            return row;
        }

        @Override
        public int getViewTypeCount()
        {
            // Must cover both values returned by getItemViewType, which range over 0 and 1, so the
            // list keeps separate recycle pools for the title row and the cells.
            return 2;
        }

        @Override
        public int getItemViewType(int position)
        {
            if(position == 0)
                return TYPE_HEADER;
            else
                return TYPE_CELL;
        }

        private class CellHolder
        {
            private LinearLayout container;
        }

        private class HeaderHolder
        {
            private TextView txtLbl;
            private TextView txtValue;
        }
    }
}
