/*
 * Lays out a list of items as a grid of equally wide cells inside a TableLayout, with rows that
 * can be hidden past a limit and shown again. The view only forwards to its TableAdapter. init
 * hands the adapter the column count, data and click listener, and the adapter builds one TableRow
 * per group of columnCount items, creating each cell through the subclass's getItemView. The
 * adapter keeps the rows and item views it built, so folding and unfolding change row visibility
 * without rebuilding.
 */
package com.selladex.assemble.customviews.tableview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TableView extends TableLayout {

    private Context mContext;
    private TableAdapter mTableAdapter;

    public TableView(Context context) {
        super(context);
        init(context);
    }

    public TableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        mContext = context;
    }

    /**
     * The listener is set before the build so every cell's handlers see it. The adapter is only
     * stored here, so foldRemainRows and unfold need this call first.
     */
    public void init(TableAdapter adapter, int columnCount, List<? extends Object> data, TableAdapter.ItemClickListener listener){
        mTableAdapter = adapter;
        mTableAdapter.setOnItemClick(listener);
        adapter.initLayout(columnCount,this,data,mContext);
    }

    /**
     * @param maxRow 设置剩余的最大行数
     */
    public void foldRemainRows(int maxRow){
        mTableAdapter.foldRemainRows(maxRow);
    }

    public void unfold(){
        mTableAdapter.unfold();
    }

    public static abstract class TableAdapter {
        private TableLayout mLayout;
        private int mColumnCount;
        private List<? extends Object> mItems;
        private Context mContext;
        private ItemClickListener mListener;

        /**
         * One entry per built row, in top-to-bottom order; folding indexes into this list.
         */
        private List<TableRow> mTableRows = new ArrayList<>();
        /**
         * Holds only cells backed by data, so an index here matches the data index; blank padding
         * cells are left out.
         */
        private List<View> mItemViews = new ArrayList<>();

        /**
         * 设置剩余的最大行数
         */
        public void foldRemainRows(int maxRow) {
            // With three rows and maxRow 2, rows 0 and 1 stay visible and row 2 becomes GONE, so
            // it takes no space. A maxRow of zero or less hides every row.
            int rows = mTableRows.size();
            for (int i = 0; i < rows; i++) {
                TableRow row = mTableRows.get(i);
                if (i < maxRow) {
                    row.setVisibility(VISIBLE);
                } else {
                    row.setVisibility(GONE);
                }
            }
        }

        public void unfold(){
            int rows = mTableRows.size();
            for (int i = 0; i < rows; i++) {
                TableRow row = mTableRows.get(i);
                row.setVisibility(VISIBLE);
            }
        }

        public abstract View getItemView(Context context, Object data,int pos);

        public interface ItemClickListener{
            void onClick(Object data, int pos, View view);
            void onLongClick(Object data, int pos, View view);
        }

        public List<? extends Object> getData(){
            return mItems;
        }

        public List<View> getViews(){
            return mItemViews;
        }
        public void addViews(View view){
            mItemViews.add(view);
        }

        private void initLayout(int columnCount, final TableLayout layout, final List<? extends Object> data,Context context){
            mContext = context;
            mItems = data;
            mLayout = layout;
            mColumnCount = columnCount;
            // Any missing input or a column count below one leaves the current layout as it is,
            // though the new values are still stored.
            if(mItems == null || mContext == null || mLayout == null || mColumnCount <1){
                return;
            }
            refreshLayout(mColumnCount,mLayout,mItems,mContext);
        }

        private void refreshLayout(int columnCount, final TableLayout layout, final List<? extends Object> data,Context context){

            // Clearing the layout and both lists first keeps a rebuild from adding to the rows of
            // an earlier one.
            layout.removeAllViews();

            mTableRows.clear();
            mItemViews.clear();

            final int size = data.size();

            //获取行数
            int rows = size / columnCount;
            // Rows are rounded up: 7 items in 3 columns give 2 full rows plus 1, so 3 rows and 9
            // cells, of which cells 7 and 8 are padding.
            if(size % columnCount != 0){
                rows++;
            }

            //总共的item数目，列数*行数
            int itemCount = rows * columnCount;

            TableRow row = null;

            //开始填充所有item
            for(int i=0;i<itemCount;i++){
                TableRow.LayoutParams params = new TableRow.LayoutParams(
                        0, LayoutParams.WRAP_CONTENT);

                // Zero width with weight 1 shares the row width equally among the columnCount
                // cells.
                params.weight = 1;

                int relativeIndex = i % columnCount;

                //如果列值为0，就开启一个新的行进行填充
                if(relativeIndex == 0){
                    // i starts at 0, so the first cell always opens a row before row is used.
                    row = new TableRow(context);
                    layout.addView(row, new LayoutParams(
                            LayoutParams.MATCH_PARENT,
                            LayoutParams.WRAP_CONTENT));
                    mTableRows.add(row);
                }

                View item;

                //如果索引超出数据量，无需填充数据，空白填充
                if(i>=size){
                    item = new TextView(context);
                    // INVISIBLE rather than GONE keeps the blank cell's space, so the last row's
                    // cells line up with the columns above.
                    item.setVisibility(INVISIBLE);
                } else {
                    final Object itemObj = data.get(i);
                    final int position = i;
                    item = getItemView(context,itemObj,i);
                    final View itemView = item;
                    mItemViews.add(itemView);
                    item.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if(mListener != null){
                                mListener.onClick(itemObj,position,itemView);
                            }
                        }
                    });

                    item.setOnLongClickListener(new OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if(mListener != null){
                                mListener.onLongClick(itemObj,position,itemView);
                            }
                            // Returning true consumes the long press, so no click follows it.
                            return true;
                        }
                    });
                }

                row.addView(item,params);
            }
        }

        public void setOnItemClick(ItemClickListener listener){
            mListener = listener;
        }
    }
}
