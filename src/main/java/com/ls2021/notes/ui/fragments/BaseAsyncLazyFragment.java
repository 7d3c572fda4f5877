/*
 * Base fragment that inflates a layout, leaves view setup to subclasses, and defers their initData
 * call until the view exists and the fragment has been made visible. onCreateView inflates the
 * layout, calls initView, creates the shared AsyncTaskManager and SealHttpAction, then tries a
 * lazy load; setUserVisibleHint tries again whenever the fragment becomes visible. Subclasses
 * start work with request(...), which passes this fragment as the OnDataListener whose
 * doInBackground, onSuccess and onFailure receive the request code and its result; here those
 * three do nothing.
 */
package com.ls2021.notes.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ls2021.notes.utils.network.SealHttpAction;
import com.ls2021.notes.utils.network.async.AsyncTaskManager;
import com.ls2021.notes.utils.network.async.OnDataListener;

/**
 * Fragment 的基类
 */
public abstract class BaseAsyncLazyFragment extends Fragment implements
		OnDataListener {
	/**
	 * 是否可见
	 */
	private boolean isVisible = false;
	private boolean isInitView = false;
	/**
	 * Cleared after the first initData call, so later visibility changes do not load again; being
	 * public, other code can set it back to allow another lazy load.
	 */
	public boolean isFirstLoad = true;

	/** 缓存Fragment view */
	private View convertView;
	/**
	 * Cache of views already found by findView, keyed by view id; created fresh in each
	 * onCreateView.
	 */
	private SparseArray<View> mViews;
	protected Context mContext;

	public AsyncTaskManager mAsyncTaskManager; // 联网封装
	protected SealHttpAction action;





	protected abstract int getLayoutId();

	protected abstract void initView();

	protected abstract void initData();

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		// Passing false keeps the container only as a source of layout params; the fragment
		// framework attaches the returned view itself.
		convertView = inflater.inflate(getLayoutId(), container, false);
		mViews = new SparseArray<View>();
		initView();
		isInitView = true;
		// Order matters: initView runs before this, so mContext, mAsyncTaskManager and action are
		// still null inside initView, and this must precede lazyLoadData because initData issues
		// requests and request() does nothing while the manager is null.
		onInitBaseAsyncHttp();
		lazyLoadData();
		return convertView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
	}

	/**
	 * 是否可见
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		if (isVisibleToUser) {
			isVisible = true;
			lazyLoadData();
		} else {
			isVisible = false;
		}
		super.setUserVisibleHint(isVisibleToUser);
	}

	private  void lazyLoadData(){
		// Needs all three: not yet loaded, visible and view created. If setUserVisibleHint(true)
		// arrives before onCreateView, isInitView is false and the load waits for onCreateView's
		// call; without any setUserVisibleHint(true), initData never runs.
		if(isFirstLoad && isVisible && isInitView){
			initData();
			isFirstLoad = false;
		}else {
			return;
		}
	}

	@SuppressWarnings("unchecked")
	protected <E extends View> E findView(int viewId) {
		E view = null;
		if (convertView != null) {
			// A missing id caches null, so that id is searched again on the next call; before
			// onCreateView the method returns null.
			view = (E) mViews.get(viewId);
			if (view == null) {
				view = (E) convertView.findViewById(viewId);
				mViews.put(viewId, view);
			}
		}
		return view;
	}

	// 初始化异步请求(获取mAsyncTaskManager)
	public void onInitBaseAsyncHttp() {
		mContext = getActivity();
		// The manager is obtained with the application context rather than the activity.
		mAsyncTaskManager = AsyncTaskManager.getInstance(mContext.getApplicationContext());
		action = new SealHttpAction(mContext);
	}

	public void request(int what) {
		if (mAsyncTaskManager != null) {
			mAsyncTaskManager.request(what, this);
		}
	}
	public void request(String id, int what) {
		if (mAsyncTaskManager != null) {
			mAsyncTaskManager.request(id, what, this);
		}
	}

	public void request(int what, boolean showLoading) {
		if (mAsyncTaskManager != null) {
			mAsyncTaskManager.request(what, showLoading, this);
		}
	}

	public void cancelRequest() {
		if (mAsyncTaskManager != null) {
			mAsyncTaskManager.cancelRequest();
		}
	}
	@Override
	public Object doInBackground(int requestCode, String id) {
		return null;
	}
	@Override
	public void onSuccess(int requestCode, Object result) {

	}
	@Override
	public void onFailure(int requestCode, int state, Object result) {

	}
}
