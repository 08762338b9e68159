/*
 * Wraps a list adapter with a load-more footer built from R.layout.item_pending, and passes each
 * load-more trigger to an OnLoadMoreListener instead of loading data itself. The base adapter
 * calls loadMore, and the listener starts the fetch. The caller then reports back through
 * setLoadMoreComplete, saying whether more pages exist, or through setLoadMoreException with an
 * error text, which turns the footer into a tap-to-retry message.
 */
package yolu.weirenmai.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import yolu.views.listview.EndlessAdapter;
import yolu.weirenmai.R;

public class WrapEndlessAdapter extends EndlessAdapter {
	
	private OnLoadMoreListener listener;

	public WrapEndlessAdapter(Context context, ListAdapter adapter, OnLoadMoreListener listener, boolean checkFooter) {
		super(context, adapter, R.layout.item_pending);
		// When checkFooter is false, appending is stopped from construction, so the footer stays
		// idle until setLoadMoreComplete(true) restarts it.
		if(!checkFooter){
			stopAppending();
		}
		setRunInBackground(false);
		this.listener = listener;
	}
	
	/**
	 * Left empty because new rows reach the list through the wrapped adapter, not through this
	 * class.
	 */
	@Override
	protected void appendLoadedData() {
	}

	@Override
	public boolean loadMore() throws Exception {
		if(listener != null){
			listener.onLoadMore();
		}
		// Returns true whatever the listener does; success or failure is reported later by the
		// caller.
		return true;
	}
	
	public void showFooterText(String text){
		// pendingView belongs to the base adapter and may still be null, in which case the message
		// is silently dropped.
		if(pendingView != null){
			pendingView.findViewById(R.id.text1).setVisibility(View.GONE);
			pendingView.findViewById(R.id.text2).setVisibility(View.VISIBLE);			
			((TextView)pendingView.findViewById(R.id.text2)).setText(text);
			// Tapping the error footer asks the listener to load again.
			pendingView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.onLoadMore();
					}
				}
			});
		}
	}
	
	/**
	 * 设置是否加载更多完成
	 * @param hasMore 是否有更多
	 */
	public void setLoadMoreComplete(boolean hasMore){
		// onDataReady runs first, so the pending state is closed before appending is switched on
		// or off.
		onDataReady();
		
		if(hasMore){
			restartAppending();
		}else{
			stopAppending();
		}
	}
	
	/**
	 * 加载更多失败设置
	 * @param text 失败信息
	 */
	public void setLoadMoreException(String text){
		stopAppending();
		showFooterText(text);		
	}
	
	public interface OnLoadMoreListener{
		/**
		 * 加载更多回调
		 */
		void onLoadMore();
	}
}
