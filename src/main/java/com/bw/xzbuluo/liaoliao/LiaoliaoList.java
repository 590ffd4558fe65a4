/*
 * Shows a paged, pull-to-refresh feed of posts, with an unread dot in the title bar driven by
 * MainActivity.hasMessage. The inner LvAdapter is given the list view in initPulllistview and from
 * then on drives paging: it takes the page from onSetRequestParams, builds a Request_liaoliao
 * through onGetRequest and runs it under this fragment as the agent, and the response feeds
 * refreshData with the page saved in mPage. Rows bind avatar, sex and xingzuo icons and up to
 * three images. Tapping a name opens UserZone, and tapping a row opens LiaoliaoDetail.
 */
package com.bw.xzbuluo.liaoliao;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BackManager;
import com.bw.xzbuluo.base.BaseFragment;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.base.UniversalViewHolder;
import com.bw.xzbuluo.request.Data_liaoliao;
import com.bw.xzbuluo.request.Request_liaoliao;
import com.bw.xzbuluo.request.Respone_liaoliao;
import com.bw.xzbuluo.my.MainLoginActivity;
import com.bw.xzbuluo.utils.CalTimeUtil;
import com.bw.xzbuluo.utils.CircleImageView;
import com.bw.xzbuluo.utils.GetAssetsImg;
import com.bw.xzbuluo.utils.GetXingzuoImg;
import com.bw.xzbuluo.my.UserZone;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jalmebex.activity.adapter.MyPullToRefreshAdapter;
import com.jalmebex.base.BaseRequest;
import com.jalmebex.base.IRequestAgent;
import com.jalmebex.custom.MyToast;

import java.io.File;
import java.util.HashMap;

public class LiaoliaoList extends BaseFragment {
    /**
     * Static handle set in init to the most recently created instance, so code outside the
     * fragment can reach it; it holds only the latest one.
     */
    public static LiaoliaoList liaoliaoListFragment;
    private PullToRefreshListView pullListView;
    private static final String TAG = "聊聊";
    private int mPage = 1;
    private View unRead;
    /**
     * When true at view creation, initPulllistview starts a refresh at once; this class only reads
     * it.
     */
    public static boolean isPublish = false;
    /**
     * Indexed by the post's sex value minus one: "1" picks the first drawable and "2" picks the
     * second.
     */
    private int[] sexImgs = {R.drawable.ic_com_hui_nan, R.drawable.ic_com_hui_nv};
    /**
     * Survives view re-creation: it is built only when null, then bound again to each new list
     * view.
     */
    private LvAdapter mAdapter;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.layout_liaoliaolist, null);
        ((TextView) layout.findViewById(R.id.tvTitlebarTitle)).setText(TAG);
        unRead = layout.findViewById(R.id.view_unread);
        init(layout);
        initPulllistview(inflater, layout);
        return layout;
    }

    @Override
    public void onResume() {
        // Re-checked on every resume because hasMessage is static and can change while another
        // screen is shown.
        if (MainActivity.hasMessage) {
            unRead.setVisibility(View.VISIBLE);
        } else {
            unRead.setVisibility(View.GONE);
        }
        super.onResume();
    }

    private void init(View layout) {
        liaoliaoListFragment = this;
        layout.findViewById(R.id.ib_add).setOnClickListener(this);
        layout.findViewById(R.id.btTitlebarRight).setOnClickListener(this);
    }

    /**
     * Applies the same rule as onResume and is public, so the dot can be updated while the
     * fragment is already visible; unRead must already be set by onCreateView.
     */
    public void setunReadState() {
        if (MainActivity.hasMessage) {
            unRead.setVisibility(View.VISIBLE);
        } else {
            unRead.setVisibility(View.GONE);
        }
    }

    private void initPulllistview(LayoutInflater inflater, View layout) {
        pullListView = (PullToRefreshListView) layout.findViewById(R.id.pullToRefreshListView);
        if (mAdapter == null) {
            mAdapter = new LvAdapter();
        }
        // initListView wires the adapter to the list; the pulls and paging it triggers come back
        // through the callbacks below.
        mAdapter.initListView(pullListView);
        if (isPublish) {
            pullListView.setRefreshing();
        }
    }

    private class LvAdapter extends MyPullToRefreshAdapter {

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UniversalViewHolder viewHolder;
            // Only a fresh row looks up its child views; a recycled row reuses the holder stored
            // in its tag.
            if (convertView == null) {
                viewHolder = new UniversalViewHolder();
                convertView = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.adapter_list_liaoliao_lv, null);
                viewHolder.tv1 = (TextView) convertView.findViewById(R.id.tx_name);
                viewHolder.tv2 = (TextView) convertView.findViewById(R.id.tx_zan);
                viewHolder.tv3 = (TextView) convertView.findViewById(R.id.tx_pinglun);
                viewHolder.tv4 = (TextView) convertView.findViewById(R.id.tx_time);
                viewHolder.tv5 = (TextView) convertView.findViewById(R.id.textView1);
                viewHolder.iv1 = (ImageView) convertView.findViewById(R.id.imageView1);
                viewHolder.iv2 = (ImageView) convertView.findViewById(R.id.imageView2);
                viewHolder.iv3 = (ImageView) convertView.findViewById(R.id.imageView3);
                viewHolder.iv5 = (ImageView) convertView.findViewById(R.id.img_xb);
                viewHolder.iv6 = (ImageView) convertView.findViewById(R.id.img_xz);
                viewHolder.ly1 = (LinearLayout) convertView.findViewById(R.id.ly_imgs);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (UniversalViewHolder) convertView.getTag();
            }
            Data_liaoliao data = (Data_liaoliao) getItem(position);
            viewHolder.tv1.setText(data.user_nick);
            // A new listener is set on every bind, so it captures this row's data rather than the
            // data of the row the view was recycled from.
            viewHolder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserZone userZone = new UserZone();
                    Bundle bundle = new Bundle();
                    bundle.putString("id", data.user_id);
                    // isself is true only when a user is logged in and their id equals the
                    // poster's id; a logged-out viewer always gets false.
                    if (DataManager.isLogin()) {
                        if (DataManager.getUserId().equals(data.user_id)) {
                            bundle.putBoolean("isself", true);
                        } else {
                            bundle.putBoolean("isself", false);
                        }
                    } else {
                        bundle.putBoolean("isself", false);
                    }
                    userZone.setArguments(bundle);
                    BackManager.replaceFragment(userZone);
                }
            });
            // The avatar view is looked up again on each bind instead of being kept in the holder.
            viewHolder.c1 = (CircleImageView) convertView.findViewById(R.id.img_head);
            viewHolder.c1.setTag(data.user_pic);
            viewHolder.tv2.setText(data.good);
            viewHolder.tv3.setText(data.comment_count);
            viewHolder.tv4.setText(CalTimeUtil.getInterval(data.format_time));
            // Keeps only the text before the first '<'. For example, "hello<img src=x>" shows
            // "hello", and content with no '<' shows in full.
            viewHolder.tv5.setText(data.content.split("<")[0]);
            // A path containing "images" is read from the assets folder under "www/"; any other
            // path goes through loadImage.
            if (data.user_pic.contains("images")) {
                if (viewHolder.c1.getTag().equals(data.user_pic)) {
                    viewHolder.c1.setImageBitmap(GetAssetsImg.getImageFromAssetsFile(getActivity(), "www" + File.separator + data.user_pic));
                }
            } else {
                if (viewHolder.c1.getTag().equals(data.user_pic)) {
                    loadImage(data.user_pic, viewHolder.c1);
                }
            }
            // sex must parse to 1 or 2; any other value throws either while parsing or while
            // indexing the array.
            viewHolder.iv5.setImageResource(sexImgs[Integer.parseInt(data.sex) - 1]);
            // With no xingzuo, the icon keeps whatever the recycled row last showed.
            if (data.xingzuo != null) {
                viewHolder.iv6.setImageResource(GetXingzuoImg.getXZimg(data.xingzuo));
            }
            // Fills one slot per image and hides the unused ones with INVISIBLE, so the filled
            // slots keep their place. Counts above 3 match no case and leave the recycled row's
            // visibility unchanged.
            switch (data.img_count) {
                case 0:
                    viewHolder.ly1.setVisibility(View.GONE);
                    break;
                case 1:
                    viewHolder.ly1.setVisibility(View.VISIBLE);
                    loadImage(data.img_list.get(0), viewHolder.iv1);
                    viewHolder.iv1.setVisibility(View.VISIBLE);
                    viewHolder.iv2.setVisibility(View.INVISIBLE);
                    viewHolder.iv3.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    viewHolder.ly1.setVisibility(View.VISIBLE);
                    loadImage(data.img_list.get(0), viewHolder.iv1);
                    loadImage(data.img_list.get(1), viewHolder.iv2);
                    viewHolder.iv1.setVisibility(View.VISIBLE);
                    viewHolder.iv2.setVisibility(View.VISIBLE);
                    viewHolder.iv3.setVisibility(View.INVISIBLE);
                    break;
                case 3:
                    viewHolder.ly1.setVisibility(View.VISIBLE);
                    viewHolder.iv1.setVisibility(View.VISIBLE);
                    viewHolder.iv2.setVisibility(View.VISIBLE);
                    viewHolder.iv3.setVisibility(View.VISIBLE);
                    loadImage(data.img_list.get(0), viewHolder.iv1);
                    loadImage(data.img_list.get(1), viewHolder.iv2);
                    loadImage(data.img_list.get(2), viewHolder.iv3);
                    break;
            }
            return convertView;
        }

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Each position - 1 maps the list position to the adapter's data index, because the
            // pull-to-refresh list counts a header row before the data. For example, tapping the
            // first post gives position 1 and item 0.
            LiaoliaoDetail frag = new LiaoliaoDetail();
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("imglist", ((Data_liaoliao) getItem(position - 1)).img_list);
            bundle.putString("userpic", ((Data_liaoliao) getItem(position - 1)).user_pic);
            bundle.putString("userid", ((Data_liaoliao) getItem(position - 1)).user_id);
            bundle.putString("username", ((Data_liaoliao) getItem(position - 1)).user_nick);
            bundle.putString("address", ((Data_liaoliao) getItem(position - 1)).address);
            bundle.putString("sex", ((Data_liaoliao) getItem(position - 1)).sex);
            bundle.putString("xingzuo", ((Data_liaoliao) getItem(position - 1)).xingzuo);
            bundle.putString("addtime", ((Data_liaoliao) getItem(position - 1)).format_time);
            bundle.putString("content", ((Data_liaoliao) getItem(position - 1)).content);
            bundle.putString("id", ((Data_liaoliao) getItem(position - 1)).id);
            // comment_count is passed as an int, so it must be a numeric string or parseInt
            // throws.
            bundle.putInt("comments", Integer.parseInt(((Data_liaoliao) getItem(position - 1)).comment_count));
            frag.setArguments(bundle);
            BackManager.replaceFragment(frag);
        }

        @Override
        public IRequestAgent onGetRequestManager() {
            return LiaoliaoList.this;
        }

        @Override
        public void onSetRequestParams(HashMap<String, String> paramsMap, int page) {
            // Saving the page lets onRespond hand the same page number to refreshData.
            mPage = page;
            paramsMap.put("page", String.valueOf(mPage));
        }

        @Override
        public BaseRequest onGetRequest() {
            Request_liaoliao request_liaoliao = new Request_liaoliao() {
                @Override
                public void onRespond(Respone_liaoliao respone) {
                    // Success needs error equal to 1 and a non-null content list; anything else
                    // only updates the footer through setMyFooter(false).
                    if (1 == respone.error && respone.content != null) {
                        refreshData(respone.content, mPage);
                    } else {
                        setMyFooter(false);
                    }
                    // Runs on every response, success or not, so the refresh indicator is always
                    // closed.
                    pullListView.onRefreshComplete();
                }
            };
            request_liaoliao.setRequestType(3);
            return request_liaoliao;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btTitlebarRight:
                // Requires login. Without it, the fragment shows a toast and starts
                // MainLoginActivity, and this list stays in place.
                if (DataManager.isLogin()) {
                    BackManager.replaceFragment(new Relate_Liaoliao());
                } else {
                    MyToast.show("请先登录!");
                    startActivity(new Intent(getActivity(), MainLoginActivity.class));
                }
                break;
            case R.id.ib_add:
                // Publishing opens with no login check here.
                BackManager.replaceFragment(new Publish_Liaoliao());
                break;
            default:
                break;
        }
    }
}
