/*
 * A ScrollView that reports whether its content is scrolled to the bottom, and shows or hides a
 * floating view based on scroll offset. The bottom check runs on each touch event. After the
 * finger lifts, a handler repeats the check every 5 ms until the offset stops changing, so it also
 * follows a fling. Bottom reports need both setListView and setOnScrollListener to have been
 * called. listenerFlowViewScrollState supplies the two views that onScrollChanged uses.
 */
package com.bw.xzbuluo.utils;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;

/**
 * ScrollView 滑动监听
 */
public class ListScrollViewforfloatView extends ScrollView {
    private ListView listView;
    private OnScrollListener onScrollListener;
    private int lastScrollY;
    private int height;
    private int oldheight;
    /**
     * The handler polls getScrollY and posts itself again while the offset keeps changing. The
     * final message therefore sees the settled position.
     */
    private Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            int scrollY = ListScrollViewforfloatView.this.getScrollY();

            //此时的距离和记录下的距离不相等，在隔5毫秒给handler发送消息 
            if (lastScrollY != scrollY) {
                lastScrollY = scrollY;
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
            }
            if (onScrollListener != null && listView != null) {
                // 此scrollY表示移动滚动条距离

              int  scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
                // Once a report finds the bottom, oldheight equals the content height. After that,
                // reports stop until the content height changes.
                if (oldheight != scrollViewMeasuredHeight) {
                    oldheight = height + scrollY;
                    // The bottom counts only when the viewport height plus the offset exactly
                    // equals the child's measured height. The viewport height comes from the last
                    // touch event.
                    if ((height + scrollY) == scrollViewMeasuredHeight) {
                        onScrollListener.onScroll(true);
                    } else {
                        onScrollListener.onScroll(false);
                    }
                }
            }
        }

    };
    public ListScrollViewforfloatView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListScrollViewforfloatView(Context context) {
        super(context);
    }

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }

    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.onScrollListener = onScrollListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (onScrollListener != null && listView != null) {
            // 此scrollY表示移动滚动条距离

            int scrollY = getScrollY();
            // The viewport height is cached here so the handler can use it.
            height = getHeight();
        int   scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();
            if (oldheight != scrollViewMeasuredHeight) {
                oldheight = height + scrollY;
                if ((height + scrollY) == (scrollViewMeasuredHeight )) {
                    onScrollListener.onScroll(true);
                } else {
                    onScrollListener.onScroll(false);
                }

            }
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                // Lifting the finger starts the polling that covers any fling.
                handler.sendMessageDelayed(handler.obtainMessage(), 5);
                break;

            default:

                break;
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        if (listView != null) {
            // 此scrollY表示移动滚动条距离

            int  scrollY = getScrollY();
             getHeight();
            int    scrollViewMeasuredHeight = getChildAt(0).getMeasuredHeight();

        }

        return super.onInterceptTouchEvent(ev);
    }

    /**
     * The listener receives true when the content bottom is reached and false otherwise.
     */
    public interface OnScrollListener {
        public void onScroll(boolean isBottom);
    }


    View mTopView;
    View mFlowView;

    /**
     * 滚动状态监听
     * onscroll里的接口
     */
    public interface onListscrolllistener {
        void onListtener(boolean isBottom);
    }

    public onListscrolllistener mListscrolllistener;

    public void setonListscrollistener(onListscrolllistener listscrolllistener) {
        mListscrolllistener = listscrolllistener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mTopView != null && mFlowView != null) {
            // For example, with a 200 px top view, offset 199 hides the floating view and offset
            // 200 shows it.
            if (t >= mTopView.getHeight()) {
                mFlowView.setVisibility(VISIBLE);
            } else {

                mFlowView.setVisibility(GONE);
            }
        }

    }

    /**
     * 监听顶部悬浮view 的滚动状态
     *
     * @param topView 关联的监听View
     * @param flowView 悬浮的View
     */
    public void listenerFlowViewScrollState(View topView, View flowView) {
        // onScrollChanged acts only when both views are non-null.
        mTopView = topView;
        mFlowView = flowView;

    }
}
