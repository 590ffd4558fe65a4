/*
 * Shows a paged list of messages related to the logged-in user, loaded with Request_getxiangguan
 * into the content list that ItemAdapter reads. The first page replaces the list and attaches the
 * adapter, and later pages are appended. Loading more happens when the user stops scrolling twice
 * at the same bottom position of a list of at least 20 rows. Swiping a row away through
 * SlideCutListView calls removeItem, which deletes it on the server before removing it locally.
 * Tapping a row marks it read and opens Relate_Liaoliao_detail with that row's data.
 */
package com.bw.xzbuluo.liaoliao;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Data_getxiangguan;
import com.bw.xzbuluo.request.Request_getxiangguan;
import com.bw.xzbuluo.request.Request_messageListSingleDel;
import com.bw.xzbuluo.request.Respone_com;
import com.bw.xzbuluo.request.Respone_getxiangguan;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.SetUserRoute;
import com.bw.xzbuluo.utils.SlideCutListView;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class Relate_Liaoliao extends BaseFragment implements AbsListView.OnScrollListener,
        SlideCutListView.RemoveListener {
    private static final String TAG = "与我相关";
    /**
     * Kept for the fragment's lifetime, so coming back to this screen reuses the same list and
     * loaded rows.
     */
    private View layout;
    private int mPage = 1;
    private View footview;
    private SlideCutListView slideCutListView;
    private ItemAdapter adapter = new ItemAdapter();
    /**
     * Shared with ItemAdapter through setData, so appending here and then notifying the adapter is
     * enough to show new rows.
     */
    private ArrayList<Data_getxiangguan> content = new ArrayList<Data_getxiangguan>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A cached view may still be attached to its old container; Android refuses to add a view
        // that already has a parent, so it is detached first.
        if (layout != null) {
            ViewGroup parent = (ViewGroup) layout.getParent();
            if (parent != null) {
                parent.removeView(layout);
            }
        } else {
            // Setup, the first page load and the route call run only on the first creation, once
            // per fragment instance.
            layout = inflater.inflate(R.layout.layout_minefavor, null);
            ((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
            init(layout);
            initPulllistview(inflater, layout);
            downLoadData(mPage);
            // Passes the user id when logged in and null otherwise.
            SetUserRoute.setUserRoute(this, DataManager.isLogin() ? DataManager.getUserId() : null, null,
                    "yuwoxiangguan", "index");
        }
        return layout;
    }

    /**
     * The page argument is not read; both the request and the response handling use mPage, which
     * every call shown has already set to the wanted page.
     */
    private void downLoadData(final int page) {
        showMyProgress();
        Request_getxiangguan request_favlist = new Request_getxiangguan() {
            @Override
            public void onRespond(Respone_getxiangguan respone) {
                closeMyProgress();
                // The footer shown during a load-more is hidden on every response.
                footview.setVisibility(View.GONE);
                // Here success is any non-zero error with non-null content. Page 1 clears old rows
                // and attaches the adapter, while later pages only notify it.
                if (respone.error != 0 && respone.content != null) {
                    if (mPage == 1) {
                        content.clear();
                    }
                    content.addAll(respone.content);
                    if (mPage > 1) {
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setData(content);
                        slideCutListView.setAdapter(adapter);
                    }
                } else {
                    // With no data, page 1 shows a fixed toast and later pages show the server's
                    // message.
                    if (mPage == 1)
                        MyToast.show("没有未读消息哦!");
                    else
                        MyToast.show(respone.message);
                }
            }
        };
        request_favlist.setRequestType(3);
        HashMap<String, String> params = new HashMap<>();
        params.put("page", String.valueOf(mPage));
        params.put("uid", DataManager.getUserId());
        request_favlist.execute(params, this);
    }

    private void init(View layout) {
        footview = layout.findViewById(R.id.include_foot);
        layout.findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
        layout.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
    }

    private void initPulllistview(LayoutInflater inflater, View layout) {
        slideCutListView = (SlideCutListView) layout.findViewById(R.id.slideCutListView);
        // The footer starts hidden and is shown only when a load-more begins.
        footview.setVisibility(View.GONE);
        slideCutListView.setRemoveListener(this);
        slideCutListView.setOnScrollListener(this);
        // The adapter handles row clicks itself.
        slideCutListView.setOnItemClickListener(adapter);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ibTitlebarBack:
                BackManager.popFragment();
                break;
            default:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
                         int visibleItemCount, int totalItemCount) {

    }

    /**
     * Position and screen y of the bottom row at the previous idle stop; 0 means none is recorded.
     */
    private int getLastVisiblePosition = 0, lastVisiblePositionY = 0;

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A load-more needs two idle stops at the bottom in the same place. For example, a first
        // stop at position 19 with y=1500 only records both values and returns. A second stop
        // still at 19 and 1500 shows the footer and loads the next page. A list under 20 rows gets
        // a no-more toast instead.
        if (scrollState == SCROLL_STATE_IDLE) {
            Log.d("TAG", "view.getLastVisiblePosition()=" + view.getLastVisiblePosition());
            if (view.getLastVisiblePosition() == view.getCount() - 1) {
                if (view.getCount() >= 20) {
                    View v = view.getChildAt(view.getChildCount() - 1);
                    int[] location = new int[2];
                    v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
                    int x = location[0];
                    int y = location[1];
                    Log.e("x" + x, "y" + y);

                    if (view.getLastVisiblePosition() != getLastVisiblePosition && lastVisiblePositionY != y) {
                        getLastVisiblePosition = view.getLastVisiblePosition();
                        lastVisiblePositionY = y;
                        return;
                    }
                    if (view.getLastVisiblePosition() == getLastVisiblePosition && lastVisiblePositionY == y) {
                        footview.setVisibility(View.VISIBLE);
                        downLoadData(++mPage);
                    }
                } else {
                    MyToast.show("没有更多!");
                }
            }
            // Runs on every idle stop except the one that only records, so each load-more again
            // needs two matching stops.
            getLastVisiblePosition = 0;
            lastVisiblePositionY = 0;
        }

    }

    @Override
    public void removeItem(final int position) {
        Request_messageListSingleDel request_good = new Request_messageListSingleDel() {
            @Override
            public void onRespond(Respone_com respone) {
                if (respone.error == 1) {
                    // Clears the list's static slide flag and shows the coating again on the
                    // swiped row's view before the data changes.
                    SlideCutListView.isSlide = false;
                    SlideCutListView.itemView.findViewById(R.id.tv_coating).setVisibility(View.VISIBLE);
                    content.remove(position);
                    adapter.notifyDataSetChanged();
                }
                MyToast.show(respone.message);
            }
        };
        HashMap<String, String> params = new HashMap<>();
        // The id is read when the request is built, while position still points at the row being
        // deleted.
        params.put("cid", content.get(position).id);
        params.put("user_login_id", DataManager.getUserId());
        // The stored login name and password are sent with the delete.
        params.put("user_login_name", DataManager.getcontent().username);
        params.put("user_login_password", DataManager.getcontent().password);
        request_good.execute(params, this);
    }

    /**
     * Has the same single-method shape as SlideCutListView.RemoveListener, which is the one this
     * fragment implements.
     */
    public interface RemoveListener {
        void removeItem(int position);
    }

    public class ItemAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

        /**
         * setData stores the fragment's own content list, not a copy, so both sides see the same
         * rows.
         */
        private ArrayList<Data_getxiangguan> datas;

        public void setData(ArrayList<Data_getxiangguan> content) {
            this.datas = content;
        }

        @Override
        public int getCount() {
            return datas.size();
        }

        @Override
        public Object getItem(int position) {
            return datas.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity().getApplicationContext()).
                        inflate(R.layout.adapter_list_liaoliao_relate_lv, null);
                holder.c1 = (CircleImageView) convertView.findViewById(R.id.img_head);
                holder.iv_unread = (ImageView) convertView.findViewById(R.id.iv_unread);
                holder.tv1 = (TextView) convertView.findViewById(R.id.tx_name);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tx_time);
                holder.tv3 = (TextView) convertView.findViewById(R.id.tx_content);
                holder.coating = (TextView) convertView.findViewById(R.id.tv_coating);
                holder.functions = (TextView) convertView.findViewById(R.id.tv_functions);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // is_show "1" means read and hides the unread mark; any other value shows it.
            if (datas.get(position).is_show.equals("1"))
                holder.iv_unread.setVisibility(View.INVISIBLE);
            else holder.iv_unread.setVisibility(View.VISIBLE);

            // The avatar path goes into the tag. Paths with "images" come from assets under
            // "www/", others go through loadImage, and a null path loads nothing.
            holder.c1.setTag(datas.get(position).user_pic);
            if (holder.c1.getTag() != null && ((String) holder.c1.getTag()).contains("images")) {
                holder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www"
                        + File.separator + holder.c1.getTag()));
            } else if (holder.c1.getTag() != null) {
                loadImage((String) holder.c1.getTag(), holder.c1);
            }
            holder.tv1.setText(datas.get(position).user_nick);
            holder.tv2.setText(CalTimeUtil.getInterval(datas.get(position).format_time));
            holder.tv3.setText(datas.get(position).content);
            // Every bind shows the coating again and makes the functions view unclickable, so a
            // recycled row starts from this state whatever happened to it before.
            holder.coating.setVisibility(View.VISIBLE);
            holder.functions.setClickable(false);
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
           // Marks the item read locally before opening the detail, so its unread mark is gone
           // when the list is drawn again; no request is sent here.
           datas.get(position).is_show="1";
            Relate_Liaoliao_detail detail = new Relate_Liaoliao_detail();
            Bundle bundle = new Bundle();
            // The whole item is put in the bundle, so Data_getxiangguan has to be Serializable.
            bundle.putSerializable("data", datas.get(position));
            detail.setArguments(bundle);
            BackManager.replaceFragment(detail);
        }

        public final class ViewHolder {
            public ImageView iv_unread;
            public CircleImageView c1;
            public TextView coating;
            public TextView functions;
            public TextView tv1;
            public TextView tv2;
            public TextView tv3;
        }
    }
}
