/*
 * A ListView that asks a listener for more rows when the user stops scrolling at the very end.
 * onScroll records the position just past the last visible row and the total row count. When
 * scrolling goes idle, onScrollStateChanged compares the two; on a match it sets the loading flag,
 * shows the footer's loading layout and calls onLoadMore. The caller must call resetLoading when
 * the load finishes, or no further loads are triggered.
 */
package com.lanrenia.sdk.widget;

import app.sdk.core.util.ResUtil;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 可加载到底部的ListView
 */

public class LoadListView extends ListView implements AbsListView.OnScrollListener {
    //底部布局
    public View footerView;
    public OnLoadMoreListener loadMoreListener;
    //每次加载的时候，判断有没有正在加载的状态【默认是false】
    public boolean loading = false;
    //最后一条的位置
    public int lastVisibleIndex;
    //总共条目
    public int totalItemCount;


    public LoadListView(Context context) {
        super(context);
        initFooter(context);
    }

    public LoadListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFooter(context);
    }

    public LoadListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFooter(context);
    }

    public final void initFooter(Context context) {
        //加载底部布局
        footerView = LayoutInflater.from(context)
                .inflate(ResUtil.getLayoutId("sdk7477_listview_footer"), null);
        //找到底部布局的隐藏布局
        footerView.findViewById(ResUtil.getId("load_layout")).setVisibility(View.GONE);
        //将底部布局添加到ListView中
        this.addFooterView(footerView);
        //为ListView添加滚动事件
        this.setOnScrollListener(this);
    }

    //滚动
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                         int totalItemCount) {
        //赋值
        lastVisibleIndex = firstVisibleItem + visibleItemCount;
        // The counts include the footer added in initFooter. For example, 20 rows plus the footer,
        // with first visible 11 and 10 visible, gives 21 and 21, which is the bottom.
        this.totalItemCount =  totalItemCount;

    }

    //滚动状态的改变
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // The check runs only when the list settles at the bottom. The loading flag blocks repeat
        // triggers, and totalItemCount > 1 skips the case where the footer is the only item.
        if (totalItemCount == lastVisibleIndex && scrollState == SCROLL_STATE_IDLE) {//暂停状态
            //判断适配器中是否有数据
            if (!loading && totalItemCount > 1) {//加载中loading...
                //改变loading状态
                loading = true;
                //把底部布局显示出来
                footerView.findViewById(ResUtil.getId("load_layout")).setVisibility(VISIBLE);
                //让自己的接口实现类处理加载的事件
                loadMoreListener.onLoadMore();
            }
        }
    }

    //提供方法供Activity去设置我们的接口实现类
    public void setInterface(OnLoadMoreListener loadInterface) {
        this.loadMoreListener = loadInterface;
    }

    //定义一个接口，如果想让外面能实现就要公开。
    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Clears the flag set in onScrollStateChanged and hides the loading layout; until this is
     * called, reaching the bottom again does nothing.
     */
    public void resetLoading() {
        //改变loading状态
        loading = false;
        //把底部布局隐藏
        footerView.findViewById(ResUtil.getId("load_layout")).setVisibility(View.GONE);
    }

}
