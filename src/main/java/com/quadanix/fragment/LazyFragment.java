/*
 * Tracks page visibility and calls lazyLoad each time the visibility hint turns true, so
 * subclasses fetch data only when their page is shown.
 */
package com.quadanix.fragment;

/**
 * 懒加载fragment：页面可见时才加载数据
 */
public abstract class LazyFragment extends BaseFragment {

    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            lazyLoad();
        } else {
            isVisible = false;
        }
    }

    /**
     * 加载数据
     */
    protected abstract void lazyLoad();
}
