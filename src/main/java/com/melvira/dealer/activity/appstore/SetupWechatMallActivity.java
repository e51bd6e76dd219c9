/*
 * Sets up a mall: shop name, subdomain, a price-increase ratio picked on a seek bar, and an
 * install-fee type with an optional percent, minimum and threshold. On create, request 566 loads
 * the current info, and showMallInfo fills the form, sets the seek-bar range and reveals the
 * content view. Submit checks the inputs and sends request 567. The reply shows a tip with the
 * server message and posts a NavTarget for MineFragment. onDismissed then either just finishes
 * (when opened from the mine screen) or opens ShopIntroducedActivity and finishes.
 */
package com.melvira.dealer.activity.appstore;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvira.dealer.R;
import com.melvira.dealer.activity.BaseActivity;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.appstore.MallInfoBean;
import com.melvira.dealer.fragment.MineFragment;
import com.melvira.dealer.model.NavTarget;

import java.util.List;

public class SetupWechatMallActivity extends BaseActivity implements View.OnClickListener {

    private TextView shopNameTv;
    private EditText domainEdt;
    private TextView ratioTv;
    private SeekBar seekBar;
    private TextView installCostType1Tv;
    private TextView installCostType2Tv;
    private ImageView installCostType3Iv;
    private EditText installCostEdt;
    private EditText minPriceEdt;
    private EditText toInstallEdt;
    private TextView submitTv;

    /**
     * Domains from the loaded info that submit rejects by exact match. Null until info loads, and
     * then the check is skipped.
     */
    private List<String> unsetDomains;
    private View contentView;
    private TextView minRangeTv;
    private TextView maxRangeTv;
    /**
     * Range bounds from the loaded info. Seek-bar progress counts tenths above minRatio.
     */
    private Double minRatio;
    private Double maxRatio;
    /**
     * Number of tenth steps between the bounds, used as the seek bar's max. Each bound is
     * truncated to tenths before subtracting. Example: a range of 1.0 to 2.5 gives 25 - 10 = 15.
     */
    private int seekMax;
    private TextView mainHostTv;
    /**
     * Set from the intent extra. It picks the submit label and what onDismissed does.
     */
    private boolean fromMine;

    public static void start(Context context) {
        context.startActivity(new Intent(context, SetupWechatMallActivity.class));
    }

    public static void start(Context context,boolean fromMine) {
        Intent intent = new Intent(context, SetupWechatMallActivity.class);
        // The key must match the one readFromMineFlag reads, or the flag falls back to false.
        intent.putExtra("form_mine_fragment", fromMine);
        context.startActivity(intent);
    }

    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.action_setup_wechat_mall_layout);
        // bindViews must run first, because readFromMineFlag writes to submitTv, which bindViews
        // assigns.
        bindViews();
        readFromMineFlag();
        initPresenter();
        loadMallInfo();
    }

    private void readFromMineFlag() {
        fromMine = getIntent().getBooleanExtra("form_mine_fragment",false);
        submitTv.setText(fromMine?"保存":"下一步");
    }

    private void loadMallInfo() {
        requestData(566);
    }

    @Override
    protected void initPresenter() {
        presenter = new AppStoreRequester(this);
        presenter.setListener(this);
    }
    private void bindViews() {
        contentView=findViewById(R.id.content);
        shopNameTv=findViewById(R.id.shore_name_tv);
        domainEdt=findViewById(R.id.domian_name_tv);
        mainHostTv=findViewById(R.id.main_host_tv);
        ratioTv=findViewById(R.id.ratio_tv);
        seekBar=findViewById(R.id.seek_bar_view);
        minRangeTv=findViewById(R.id.min_range_tv);
        maxRangeTv=findViewById(R.id.max_range_tv);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The label is progress in tenths, plus minRatio; progress 0
                // shows minRatio itself. minRatio is only set in showMallInfo, which is also
                // where the content view is made visible.
                ratioTv.setText(((progress+minRatio*10)/10.0)+"");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        installCostType1Tv=findViewById(R.id.install_cost_type_1);
        installCostType1Tv.setOnClickListener(this);
        installCostType2Tv=findViewById(R.id.install_cost_type_2);
        installCostType2Tv.setOnClickListener(this);
        installCostType3Iv=findViewById(R.id.install_cost_type_3);
        installCostType3Iv.setOnClickListener(this);
        installCostEdt=findViewById(R.id.install_cost_edt);
        minPriceEdt=findViewById(R.id.min_price);
        toInstallEdt=findViewById(R.id.to_install_edt);
        submitTv=findViewById(R.id.submit_tv);
        submitTv.setOnClickListener(this);
        // Selecting the first type by default means submit always finds a selected type, and the
        // three fee fields stay disabled until type 3 is chosen.
        selectInstallCostType(R.id.install_cost_type_1);
    }

    @Override
    protected void handleResponse(int what, BaseBean bean) {
        switch (what){
            case 566://初始化获取信息
                showMallInfo(bean);
            break;
            // The success tip carries the server message, and the event is posted on the default
            // EventBus.
            case 567://提交结果
                newTipBuilder(bean.getMsg());
                org.greenrobot.eventbus.EventBus.getDefault().post(new NavTarget(MineFragment.class));
            break;
        }
    }

    @Override
    public void onDismissed() {
        // From the mine screen the flow ends here. Otherwise the setup continues to the next
        // screen, and finish removes this one from the back stack.
        if (fromMine){
            finish();
            return;
        }
        ShopIntroducedActivity.start(this);
        finish();
    }

    private void showMallInfo(BaseBean<MallInfoBean> bean) {
        MallInfoBean result=bean.getResult();
            MallInfoBean.InfoBean info=result.getInfo();
            contentView.setVisibility(View.VISIBLE);
            shopNameTv.setText(info.getShop_name());
            mainHostTv.setText(result.getWapTopHost());
            // A missing or empty domain leaves the field editable. A set domain is shown and
            // locked.
            if (info.getWap_domain()==null||"".equals(info.getWap_domain())){
                domainEdt.setEnabled(true);
            }else {
                domainEdt.setEnabled(false);
                domainEdt.setText(info.getWap_domain());
            }
            List<Double> increase_range=info.getIncrease_range();
            // The range list must hold at least two values: index 0 is the lower bound and index 1
            // the upper.
            minRatio=increase_range.get(0);
            maxRatio=increase_range.get(1);
            seekMax=(int)(maxRatio*10) - (int)(minRatio*10);
            minRangeTv.setText(minRatio+"");
            maxRangeTv.setText(maxRatio+"");
            seekBar.setMax(seekMax);
            // Converts the current increase price into tenth steps above minRatio; the cast
            // truncates any fraction. Example: price "1.5" with minRatio 1.0 gives (1.5 - 1.0) *
            // 10 = 5.
            int ratio = (int)((Double.valueOf(info.getIncrease_price()) -  minRatio) * 10);
            seekBar.setProgress(ratio);
            // Set directly because setProgress does not call onProgressChanged when the progress
            // is unchanged, e.g. when it is 0. Example: progress 5 with minRatio 1.0 shows (5 +
            // 10) / 10.0 = 1.5.
            ratioTv.setText(((seekBar.getProgress()+minRatio*10)/10.0)+"");
            unsetDomains=result.getUnset_wap_domain();
            MallInfoBean.InfoBean.InstallFeeBean installFeeBean=info.getInstall_fee();
            // Type "0" and "1" select the first two options and leave the fee fields disabled.
            // Type "2" selects the third and fills the fields. Any other value keeps the current
            // selection.
            switch (installFeeBean.getType()){
                case "0":
                    selectInstallCostType(R.id.install_cost_type_1);
                break;
                case "1":
                    selectInstallCostType(R.id.install_cost_type_2);
                break;
                case "2":
                    selectInstallCostType(R.id.install_cost_type_3);
                    installCostEdt.setText(installFeeBean.getPercent());
                    String min=installFeeBean.getLimit_lowest();
                    // The lowest limit and threshold are filled only when non-empty and not "0",
                    // so a zero leaves the field blank.
                    if (min!=null&&!"".equals(min)&&!"0".equals(min)){
                        minPriceEdt.setText(min);
                    }
                    String toInstall=installFeeBean.getFull_excuse();
                    if (toInstall!=null&&!"".equals(toInstall)&&!"0".equals(toInstall)){
                        toInstallEdt.setText(toInstall);
                    }
                break;
            }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.install_cost_type_1:
            case R.id.install_cost_type_2:
            case R.id.install_cost_type_3:
                selectInstallCostType(v.getId());
            break;
            case R.id.submit_tv:
                submit();
            break;
        }
    }

    /**
     * Exactly one option ends up selected, and the three amount fields are enabled only for the
     * third.
     */
    private void selectInstallCostType(int id) {
        installCostType1Tv.setSelected(R.id.install_cost_type_1==id);
        installCostType2Tv.setSelected(R.id.install_cost_type_2==id);
        installCostType3Iv.setSelected(R.id.install_cost_type_3==id);
        installCostEdt.setEnabled(R.id.install_cost_type_3==id);
        minPriceEdt.setEnabled(R.id.install_cost_type_3==id);
        toInstallEdt.setEnabled(R.id.install_cost_type_3==id);
    }

    private void submit() {
        String shopName=shopNameTv.getText().toString();
        String domain=domainEdt.getText().toString();
        String ratio=ratioTv.getText().toString();
        String type="";
        String installCost;
        String minPrice;
        String toInstall;
        // type stays "" only if nothing is selected, which the call at the end of bindViews
        // prevents.
        if (installCostType1Tv.isSelected()){
            type="0";
        }
        if (installCostType2Tv.isSelected()){
            type="1";
        }
        // The third type needs both a percent and a minimum, but the threshold may be empty. The
        // other types send "0" for all three amounts.
        if (installCostType3Iv.isSelected()){
            type="2";
            installCost=installCostEdt.getText().toString();
            if (installCost==null||"".equals(installCost)){
                Toast.makeText(this,"请输入安装费",Toast.LENGTH_SHORT).show();
                return;
            }
            minPrice=minPriceEdt.getText().toString();
            if (minPrice==null||"".equals(minPrice)){
                Toast.makeText(this,"请输入最低安装费",Toast.LENGTH_SHORT).show();
                return;
            }
            toInstall=toInstallEdt.getText().toString();
        }else {
            installCost="0";
            minPrice="0";
            toInstall="0";
        }
        // These checks run after the fee checks, so fee errors are reported first.
        if (shopName==null||"".equals(shopName)){
            Toast.makeText(this,"请输入实体店名称",Toast.LENGTH_SHORT).show();
            return;
        }
        if (domain==null||"".equals(domain)){
            Toast.makeText(this,"请输入域名",Toast.LENGTH_SHORT).show();
            return;
        }
        // The length must be 4 to 8 characters inclusive. Domains that are too short and too long
        // show the same toast.
        if (domain.length()<4||domain.length()>8){
            Toast.makeText(this,"自定义域名不得小于4位",Toast.LENGTH_SHORT).show();
            return;
        }
        // The match is exact and case-sensitive.
        if (unsetDomains!=null){
            for (int i=0;i<unsetDomains.size();i++){
                if (unsetDomains.get(i).equals(domain)){
                    Toast.makeText(this,"当前域名不可用,请重新输入",Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        }
        // Parameters of request 567 in order: name, domain, the ratio label's text, type, percent,
        // minimum, threshold.
        requestData(567,shopName,domain,ratio,type,installCost,minPrice,toInstall);
    }
}
