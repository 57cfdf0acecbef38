/*
 * Profile tab with three rows: one opens the introduction screen, one shows a fixed version toast,
 * and one opens the about page in H5Activity.
 */
package com.selladex.healthcheck.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.selladex.assemble.utils.ToastUtil;
import com.selladex.healthcheck.R;
import com.selladex.healthcheck.ui.H5Activity;
import com.selladex.healthcheck.ui.StartVitalSigns;

public class MyFragment extends Fragment implements View.OnClickListener {

    private View fragmentView;
    private RelativeLayout rl_about;
    private RelativeLayout rl_check_version;
    private RelativeLayout rl_introduce;
    /**
     * Address of the about page, passed to H5Activity with a fixed title.
     */
    private String url="http://cms.vendor.example/index.php/Home/Index/page.html?id=27";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated and wired only once; later calls return the cached view.
        if (fragmentView == null) {
            fragmentView = inflater.inflate(R.layout.fragment_my, container, false);
            initView();
        }
        return fragmentView;
    }

    private void initView() {
        rl_introduce = fragmentView.findViewById(R.id.rl_introduce);
        rl_introduce.setOnClickListener(this);
        rl_about = fragmentView.findViewById(R.id.rl_about);
        rl_about.setOnClickListener(this);
        rl_check_version = fragmentView.findViewById(R.id.rl_check_version);
        rl_check_version.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Rows are told apart by view id, so a click from any other view does nothing.
        if(v.getId()==R.id.rl_introduce){
            startActivity(new Intent(getContext(), StartVitalSigns.class));
        }else if(v.getId()==R.id.rl_check_version){
            // No version lookup is made; the same toast text is shown on every tap.
            ToastUtil.showCenter("已是最新版本");
        }else if(v.getId()==R.id.rl_about){
            H5Activity.start(getContext(),url,"关于我们");
        }
    }

}
