/*
 * The adapter keeps a sparse map from view-type key to delegate. For each position it asks the
 * delegates in key order which one accepts the item, inflates that delegate's layout for new
 * holders and lets it bind the data. Each holder gets its click and long-click handlers once, when
 * it is created. Delegates must be added before the list is first shown.
 */
package com.jalnonix.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalnonix.widget.adapter.delegate.ItemViewDelegate;

import java.util.List;

/**
 * Multi-layout RecyclerView adapter: the view type of an item is the key of the delegate whose
 * isForViewType accepts it (keys are tried from lowest); that delegate inflates and binds it.
 */
public class RMCommandAdapter<T> extends RecyclerView.Adapter<RViewHolder> {

	protected Context mContext;
	/**
	 * Kept by reference and not copied, so changes made to the caller's list show up after the
	 * usual notify calls.
	 */
	private List<T> mDatas;
	private SparseArray<ItemViewDelegate<T>> delegates = new SparseArray<ItemViewDelegate<T>>();
	/**
	 * Read when a click happens, so a listener set after holders exist still receives clicks.
	 */
	private OnItemClickListener mOnItemClickListener;

	public RMCommandAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	public void addItemViewDelegate(int viewType, ItemViewDelegate<T> delegate) {
		// A second delegate with the same key replaces the first.
		delegates.put(viewType, delegate);
	}

	@Override
	public int getItemViewType(int position) {
		T item = mDatas.get(position);
		// SparseArray keeps keys sorted ascending, so when two delegates both accept an item, the
		// one with the lower key wins.
		for (int i = 0; i < delegates.size(); i++) {
			if (delegates.valueAt(i).isForViewType(item, position)) {
				return delegates.keyAt(i);
			}
		}
		// An item that no delegate accepts stops layout with this exception and does not fall back
		// to a default.
		throw new IllegalArgumentException("No ItemViewDelegate accepts the item at position " + position);
	}

	@Override
	public RViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(parent.getContext())
				.inflate(delegates.get(viewType).getItemViewLayoutId(), parent, false);
		final RViewHolder holder = new RViewHolder(itemView);
		// The position is read at click time through getAdapterPosition, so a recycled or moved
		// holder reports its current position, not the one it had when created.
		itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnItemClickListener != null) {
					mOnItemClickListener.onItemClick(v, holder, holder.getAdapterPosition());
				}
			}
		});
		itemView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// With no listener it returns false, so the long click is not consumed and the
				// view's normal handling goes on.
				return mOnItemClickListener != null
						&& mOnItemClickListener.onItemLongClick(v, holder, holder.getAdapterPosition());
			}
		});
		return holder;
	}

	@Override
	public void onBindViewHolder(RViewHolder holder, int position) {
		// The delegate is chosen from the holder's own view type, which matches the one
		// getItemViewType gave for this position.
		delegates.get(holder.getItemViewType()).convert(holder, mDatas.get(position), holder.getAdapterPosition());
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		mOnItemClickListener = onItemClickListener;
	}

	public interface OnItemClickListener {
		void onItemClick(View view, RecyclerView.ViewHolder holder, int position);

		boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position);
	}
}
