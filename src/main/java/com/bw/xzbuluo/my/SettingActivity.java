/*
 * Builds the settings screen and handles its row clicks. Row visibility depends on the login state
 * read once in init(), and the new-version marker comes from MainActivity.hasVersionNew. The
 * update row asks the server for the latest version and passes the answer to UpgradUtil. The
 * feedback and password rows open other screens. The logout row confirms first, then clears the
 * session, the application login and MainActivity's message flags before finishing.
 */
package com.bw.xzbuluo.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.bw.xzbuluo.MainActivity;
import com.bw.xzbuluo.MyApplication;
import com.bw.xzbuluo.R;
import com.bw.xzbuluo.base.BaseActivity;
import com.bw.xzbuluo.base.DataManager;
import com.bw.xzbuluo.request.Request_getversion;
import com.bw.xzbuluo.request.Respone_getversion;
import com.bw.xzbuluo.utils.GetChannel;
import com.bw.xzbuluo.utils.UpgradUtil;
import com.jalmebex.custom.MyToast;

import java.text.DecimalFormat;
import java.util.HashMap;

/** 
 * 类描述： 设置界面
 */
public class SettingActivity extends BaseActivity {
  
  @Override
  protected void onCreate(Bundle arg0) {
    super.onCreate(arg0);
    setContentView(R.layout.layout_setting);
    init();
  }
  
  private void init() {
    ((TextView) findViewById(R.id.tvTitlebarTitle)).setText("设置");
    newVersion = findViewById(R.id.state_version);
    findViewById(R.id.ibTitlebarBack).setOnClickListener(this);
    findViewById(R.id.rly_update).setOnClickListener(this);
    findViewById(R.id.rly_1).setOnClickListener(this);
    findViewById(R.id.rly_2).setOnClickListener(this);
    // Logged out: rows 2 and 3 are hidden and row 3 gets no listener. Row 2 still has its listener
    // from above, but a GONE view cannot be clicked.
    if (!DataManager.isLogin()) {
      findViewById(R.id.rly_2).setVisibility(View.GONE);
      findViewById(R.id.rly_3).setVisibility(View.GONE);
    } else {
      findViewById(R.id.rly_3).setOnClickListener(this);
    }
    // The marker is set only here, so it does not change if the flag changes while this screen is
    // open.
    if (MainActivity.hasVersionNew)
      newVersion.setVisibility(View.VISIBLE);
    else
      newVersion.setVisibility(View.INVISIBLE);
    TextView versionName = (TextView) findViewById(R.id.textView1);
    // If the package lookup fails, the error is only printed and the label keeps its layout text.
    try {
      versionName.setText("版本:"
          + this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Logged-in accounts with isOtherLogin set also lose row 2, which opens NotifyPwdActivity.
    if (DataManager.isLogin() && DataManager.getcontent().isOtherLogin) {
      findViewById(R.id.rly_2).setVisibility(View.GONE);
    }
  }
  
  /**
   * 方法描述：点击监听
   * @param v 被点击的控件
   */
  @Override
  public void onClick(View v) {
    super.onClick(v);
    switch (v.getId()) {
      case R.id.rly_update:
        Request_getversion rg = new Request_getversion() {
          @Override
          public void onRespond(Respone_getversion respone) {
            // Only error == 1 is handled; any other response does nothing. size is scaled both
            // ways, so size 2048 gives 2097152 to upgradeApp and shows "2.00M". The toast appears
            // when upgradeApp returns false.
            if (respone.error == 1) {
              if (!UpgradUtil.upgradeApp(SettingActivity.this, respone.content.size * 1024,
                  "版本有更新啦~~\r\n新版本:" + respone.content.versionname + "\r\n大小:"
                      + new DecimalFormat("0.00").format(respone.content.size / 1024f)
                      + "M\r\n更新内容:" + respone.content.content.replace(";", "\r\n"),
                  respone.content.url, respone.content.versioncode, "星座部落")) {
                MyToast.show("当前是最新版本啦~");
              }
            }
          }
        };
        HashMap<String, String> map = new HashMap<String, String>();
        Log.d("TAG", "渠道: " + GetChannel.getAppMetaData(this, "UMENG_CHANNEL"));
        // The channel meta-data value goes to the server under the key "qd".
        map.put("qd", GetChannel.getAppMetaData(this, "UMENG_CHANNEL"));
        rg.execute(map, this);
        break;
      case R.id.rly_1:
        // 跳转到意见反馈界面
        Intent intent = new Intent(this, Publish_feedback.class);
        intent.putExtra("types", "1");
        intent.putExtra("member_id", "");
        startActivity(intent);
        break;
      case R.id.rly_2:
        startActivity(new Intent(this, NotifyPwdActivity.class));
        break;
      case R.id.rly_3:
        /** 退出登陆 **/
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("是否退出登录?");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            // 清除用户信息
            DataManager.setSession(null);
            // The session is cleared first, then the application logout runs, then the three
            // MainActivity flags are reset, and only then does the screen finish.
            MyApplication.getInstance().logout();
            MainActivity.hasMessage = false;
            MainActivity.hasMessageNew = false;
            MainActivity.hasContactNew = false;
            finish();
          }
        });
        // With a null listener, the negative button just dismisses the dialog.
        builder.setNegativeButton("取消", null);
        builder.show();
        break;
    }
  }
  
  private View newVersion;
  
}
