/*
 * A generic RecyclerView adapter that owns a list of items and inflates one layout for every row.
 * Subclasses give the layout id and bind each row in onBindItemHolder. setDataList, addAll,
 * addAllAtTop, remove and clear each change mDataList and then send the matching notify call, so
 * the RecyclerView stays in step. Binds that carry payloads go to an overridable hook for partial
 * updates.
 */
package com.selladex.assemble.recyclerview;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * RecyclerView的通用Adapter
 * <p>
 * <pre>
 * 使用时的代码，如下所示：
 * <pre>
 *     public class MyAdapter extends ListBaseAdapter<Map<String, String>> {
 *         public MyAdapter(Context context) {
 *             super(context);
 *         }
 *
 *         @Override
 *         public void onBindItemHolder(SuperViewHolder holder, int position) {
 *             Map<String, String> item = getDataList().get(position);
 *             TextView tvText = holder.getView(R.id.tv_text);
 *             tvText.setText(item.get("nickname"));
 *          }
 *
 *         @Override
 *         public int getLayoutId() {
 *             return R.layout.item_rv;
 *         }
 *     }
 *
 * </pre>
 */

public abstract class ListBaseAdapter<T> extends RecyclerView.Adapter<SuperViewHolder> {

    /**
     * 数据源
     */
    protected List<T> mDataList = new ArrayList<>();

    /**
     * 上下文
     */
    protected Context mContext;

    private LayoutInflater mInflater;

    public ListBaseAdapter(Context context) {
        this.mContext = context;
        // The inflater is fetched once here and reused for every row the adapter creates.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * One layout id serves all rows, because viewType is ignored when holders are created.
     */
    public abstract int getLayoutId();

    @Override
    public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent gives the row the correct layout params. false leaves attaching to the
        // RecyclerView itself.
        View itemView = mInflater.inflate(getLayoutId(), parent, false);
        SuperViewHolder holder = new SuperViewHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position) {
        onBindItemHolder(holder, position);
    }

    @Override
    public void onBindViewHolder(SuperViewHolder holder, int position, List<Object> payloads) {
        // An empty payload list means a full rebind, so it falls through to the two-argument bind.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            onBindItemHolder(holder, position, payloads);
        }
    }

    /**
     * 具体的数据绑定实现方法
     *
     * @param holder
     * @param position
     */
    public abstract void onBindItemHolder(SuperViewHolder holder, int position);

    /**
     * Does nothing by default, so a payload update on a subclass that does not override this
     * leaves the row as it was.
     */
    public void onBindItemHolder(SuperViewHolder holder, int position, List<Object> payloads) {

    }

    @Override
    public int getItemCount() {
        return mDataList.size();
    }


    /**
     * 获取数据源
     *
     * @return
     */
    public List<T> getDataList() {
        // Returns the live list. Changes made through it send no notify call, so the caller must
        // notify the adapter.
        return mDataList;
    }

    /**
     * 设置数据源
     *
     * @param data
     */
    public void setDataList(Collection<T> data) {
        // A null collection is ignored and the old data stays; an empty one clears the list.
        if (data == null) {
            return;
        }
        mDataList.clear();
        mDataList.addAll(data);
        notifyDataSetChanged();
    }

    /**
     * 给adapter添加数据
     * 尾部添加数据列表,用于上拉加载更多
     *
     * @param data
     */
    public void addAll(Collection<T> data) {
        // The insert index is taken before adding. For example, 10 items plus 5 new ones notify
        // positions 10 to 14. An empty collection makes addAll return false, so nothing is
        // notified.
        int indexOfInsert = mDataList.size();
        if (mDataList.addAll(data)) {
            notifyItemRangeInserted(indexOfInsert, data.size());
        }
    }


    /**
     * 头部插入数据列表,用于下拉刷新
     *
     * @param data
     */
    public void addAllAtTop(Collection<T> data) {
        // Items are put at the front, which moves every existing position, so the whole list is
        // refreshed.
        if (mDataList.addAll(0, data)) {
            notifyDataSetChanged();
        }
    }

    /**
     * 对指定位置的item进行删除
     *
     * @param position
     */
    public void remove(int position) {
        // An out-of-range position throws IndexOutOfBoundsException before any notify call.
        mDataList.remove(position);
        notifyItemRemoved(position);
        // The rows after the removed one have moved up and must rebind their new positions. For
        // example, with 5 items, removing position 2 leaves size 4 and rebinds 2 rows from
        // position 2. Removing position 4 leaves size 4, which equals position, so the rebind is
        // skipped.
        if (position != getDataList().size()) { // 如果移除的是最后一个，忽略
            notifyItemRangeChanged(position, mDataList.size() - position);
        }
    }

    /**
     * 清空数据
     */
    public void clear() {
        // Notifies a full refresh, since every row is gone.
        mDataList.clear();
        notifyDataSetChanged();
    }
}
