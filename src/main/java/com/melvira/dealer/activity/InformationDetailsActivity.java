/*
 * Shows a record of basic information: onCreate sends request 97 through an InformationApi
 * presenter and loads the region table from the asset region.json, and handleResponse routes the
 * result for 97 to showInformation, which fills the text and image views. parseRegionJson builds
 * parallel lists that share indices: provinceBeans and provinceIdBeans by province position, and
 * areaNames and areaIds by province position, then city position. A match found by id in one list
 * is therefore read by name at the same index in the other. showInformation turns the stored
 * province, city and area ids into names through these lists, so they must be filled before the
 * response is handled, or the address shows without region names. The activity stays registered
 * with the default EventBus from onCreate until onDestroy.
 */
package com.melvira.dealer.activity;

import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvira.dealer.R;
import com.melvira.dealer.bean.BaseBean;
import com.melvira.dealer.bean.InformationBean;
import com.melvira.dealer.bean.NewIdJsonBean;
import com.melvira.dealer.bean.NewJsonBean;
import com.melvira.dealer.config.ApiEndpoints;
import com.melvira.dealer.controller.InformationApi;
import com.melvira.dealer.utils.ImageLoader;
import com.melvira.dealer.utils.LogUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *页面  基本信息
 */
public class InformationDetailsActivity extends BaseActivity {
    //名称
    private TextView nameLabel;
    //名称
    private TextView entityNameTv;
    //年销售额
    private TextView saleLabel;
    //年销售额
    private TextView saleTv;
    //经营地址
    private TextView addressTv;
    //营业执照图片
    private ImageView licenseImage;
    //门店照片
    private ImageView storeImage;
    //法人身份证
    private ImageView legalPersonImage;
    //店内图
    private ImageView storeInsideImage;
    //经营资质
    private ImageView businessCardImage;
    //二维码
    private ImageView qrCodeImage;
    //店铺联系人
    private TextView contactTv;

    /**
     * Province names, filled by parseRegionJson in the order of the province keys; provinceIdBeans
     * holds the ids at the same indices.
     */
    private ArrayList<NewJsonBean> provinceBeans = new ArrayList<>();
    private ArrayList<NewIdJsonBean> provinceIdBeans = new ArrayList<>();
    /**
     * One list per province, indexed like provinceBeans, holding that province's city names and
     * ids in the same order.
     */
    private ArrayList<ArrayList<String>> cityNames = new ArrayList<>();
    private ArrayList<ArrayList<String>> cityIds = new ArrayList<>();
    /**
     * Three levels: province index, then city index, then area position. A city without an area
     * object gets a single empty string here and in areaIds, so both lists keep the same length.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames = new ArrayList<>();
    private ArrayList<ArrayList<ArrayList<String>>> areaIds = new ArrayList<>();
    @Override
    protected boolean needsFinishOnLogout() {
        return true;
    }

    /**
     * 初始化
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_information_details);
        initViews();
        initPresenter();
        // The request is sent before the region table is parsed. showInformation needs
        // provinceIdBeans and areaIds filled by the time the response is handled, or province,
        // city and area stay empty.
        requestInformation();
        loadRegionJson("region.json");
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestInformation(){
        // 97 is the request code that handleResponse checks to route the result to
        // showInformation.
        requestData(97);
    }
    @Override
    protected void initPresenter() {
        presenter = new InformationApi(this,InformationDetailsActivity.class);
        presenter.setListener(this);
    }

    private void initViews(){
        nameLabel = (TextView) findViewById(R.id.information_name);
        entityNameTv = (TextView) findViewById(R.id.information_name_tv);
        saleLabel = (TextView) findViewById(R.id.information_sale);
        saleTv = (TextView) findViewById(R.id.information_sale_tv);
        addressTv = (TextView) findViewById(R.id.information_address_tv);
        contactTv = (TextView) findViewById(R.id.information_contact_tv);
        licenseImage = (ImageView) findViewById(R.id.pick_photo_iv_up);
        storeImage = (ImageView) findViewById(R.id.pick_photo_iv_down);
        legalPersonImage = (ImageView) findViewById(R.id.pick_photo_id_card);
        storeInsideImage = (ImageView) findViewById(R.id.pick_photo_dianneitu);
        businessCardImage = (ImageView) findViewById(R.id.pick_photo_mingpian);
        qrCodeImage = (ImageView) findViewById(R.id.pick_photo_erweima);
    }

    @Override
    protected void handleResponse(int what, BaseBean bean) {
        // Only request 97 is handled; results for any other code are ignored.
        switch (what){
            case 97:
                showInformation(bean);
                break;
        }
    }
    private void showInformation(BaseBean<InformationBean> bean){
        InformationBean informationBean = bean.getResult();
        if (informationBean!=null){
            entityNameTv.setText(informationBean.getEntityName());
            contactTv.setText(informationBean.getContactName());
            // Appends the currency unit 元 to the sales figure.
            saleTv.setText(informationBean.getEntitySale()+"元");
            String  province="";
            String city="";
            String area="";
            // Ids are compared as strings: getProvince()+"" turns a value of 12 into "12". The
            // loops do not break, so every match is visited and the last one wins. With no match,
            // the three names stay empty and only the street address is shown.
            for (int i =0;i<provinceIdBeans.size();i++){
                NewIdJsonBean provinceIdBean = provinceIdBeans.get(i);
              if (provinceIdBean.getId().equals(informationBean.getProvince()+"")){
                  // The same index i in provinceBeans gives the name, because parseRegionJson
                  // appends to both lists in the same step.
                  NewJsonBean provinceBean = provinceBeans.get(i);
                  province = provinceBean.getName();
                  LogUtils.log("省份"+province);
                  List<NewIdJsonBean.CityBean> cityBeanList = provinceIdBean.getCityList();
                  List<NewJsonBean.CityBean> cityList = provinceBean.getCityList();
                  for (int j = 0;j<cityBeanList.size();j++){
                      if (cityBeanList.get(j).getId().equals(informationBean.getCity()+"")){
                          NewJsonBean.CityBean cityBean = cityList.get(j);
                          city = cityBean.getName();
                          LogUtils.log("城市"+city);
                          // Area lists come from areaIds and areaNames at the province and city
                          // indices, not from the city beans. For a city that had no area object,
                          // the only id is the empty string, which matches only if getArea()+"" is
                          // empty.
                          ArrayList<String> ids = areaIds.get(i).get(j);
                          ArrayList<String> names = areaNames.get(i).get(j);
                          for (int k=0;k<ids.size();k++){
                              if (ids.get(k).equals(informationBean.getArea()+"")){
                                  area = names.get(k);
                                  LogUtils.log("地区"+area);
                              }
                          }
                      }
                  }
              }
            }
            // The parts are joined with no separator: province A, city B, area C and address D
            // become ABCD.
            addressTv.setText(province + city + area + informationBean.getAddress());
            // Each image path gets ApiEndpoints.thumb360Suffix appended before ImageLoader shows
            // it in its view.
            ImageLoader.getInstance(this).displayImage(informationBean.getLicense_src() + ApiEndpoints.thumb360Suffix, licenseImage);
            ImageLoader.getInstance(this).displayImage(informationBean.getStoreImg_src() + ApiEndpoints.thumb360Suffix, storeImage);
            ImageLoader.getInstance(this).displayImage(informationBean.getLegal_person_fileImg_src() + ApiEndpoints.thumb360Suffix, legalPersonImage);
            ImageLoader.getInstance(this).displayImage(informationBean.getBusiness_card_img_src() + ApiEndpoints.thumb360Suffix, businessCardImage);
            ImageLoader.getInstance(this).displayImage(informationBean.getStore_inside_img_src() + ApiEndpoints.thumb360Suffix, storeInsideImage);
            ImageLoader.getInstance(this).displayImage(informationBean.getQr_code_img_src() + ApiEndpoints.thumb360Suffix, qrCodeImage);
        }
    }

    @Override
    public void onLoginRedirect(Class clazz) {
        // Only a redirect for this activity resends the information request; redirects for other
        // classes are ignored.
        if (clazz.equals(InformationDetailsActivity.class)){
            requestInformation();
        }
    }
    // "1" 下为省份，每个 id 作为键对应其下级（城市 / 地区）
    private void parseRegionJson(String result) {
        // Expects one JSON object in which key "1" maps province ids to names, each province id is
        // a key mapping city ids to names, and a city id may be a key mapping area ids to names.
        // Results are appended to the six fields, so a second call would duplicate every entry.
        try {
            JSONObject jsonObject = new JSONObject(result);
            JSONObject provinces = jsonObject.getJSONObject("1");
            JSONArray nameArray = provinces.names();
            for (int m = 0; m < nameArray.length(); m++) {
                String provinceId = nameArray.getString(m);
                String provinceName = provinces.getString(provinceId);
                NewJsonBean beanP = new NewJsonBean();
                NewIdJsonBean beanIdP = new NewIdJsonBean();
                beanP.setName(provinceName);
                beanIdP.setId(provinceId);
                // A province without its own key makes getJSONObject throw, which ends the whole
                // parse; provinces already added stay in the lists.
                JSONObject cities = jsonObject.getJSONObject(provinceId);

                JSONArray nameCity = cities.names();
                ArrayList<String> listCity = new ArrayList<>();
                ArrayList<ArrayList<String>> listArea = new ArrayList<>();
                ArrayList<NewJsonBean.CityBean> listCityBean = new ArrayList<>();
                ArrayList<String> listIdCity = new ArrayList<>();
                ArrayList<ArrayList<String>> listIdArea = new ArrayList<>();
                ArrayList<NewIdJsonBean.CityBean> listIdBeanCity = new ArrayList<>();
                // The bound is cities.length(), the number of keys, which equals the length of
                // nameCity.
                for (int j = 0; j < cities.length(); j++) {
                    String cityId = nameCity.getString(j);
                    String cityName = cities.getString(cityId);
                    NewJsonBean.CityBean beanPC = new NewJsonBean.CityBean();
                    beanPC.setName(cityName);
                    NewIdJsonBean.CityBean beanIdPC = new NewIdJsonBean.CityBean();
                    beanIdPC.setId(cityId);
                    listCity.add(cityName);
                    listIdCity.add(cityId);

                    ArrayList<String> areaNameList = new ArrayList<>();
                    ArrayList<String> areaIdList = new ArrayList<>();

                    ArrayList<String> beanAreaNames = new ArrayList<>();
                    ArrayList<String> beanAreaIds = new ArrayList<>();

                    // The area object is optional. Without it, placeholder empty strings keep
                    // areaNames and areaIds aligned one-to-one with the city lists.
                    if (jsonObject.has(cityId)) {

                        JSONObject areas = jsonObject.getJSONObject(cityId);
                        JSONArray nameArea = areas.names();
                        for (int i = 0; i < nameArea.length(); i++) {
                            String areaId = nameArea.getString(i);
                            String areaName = areas.getString(areaId);
                            beanAreaNames.add(areaName);
                            beanAreaIds.add(areaId);

                            areaNameList.add(areaName);
                            areaIdList.add(areaId);
                        }
                    } else {
                        beanAreaNames.add("");
                        areaNameList.add("");
                        areaIdList.add("");
                        beanIdPC.setArea(beanAreaIds);
                        beanPC.setArea(beanAreaNames);
                    }

                    listArea.add(areaNameList);
                    listCityBean.add(beanPC);

                    listIdArea.add(areaIdList);
                    listIdBeanCity.add(beanIdPC);
                }

                beanP.setCityList(listCityBean);
                beanIdP.setCityList(listIdBeanCity);

                // All six lists are appended together for each province, which keeps index i valid
                // across them for showInformation.
                cityNames.add(listCity);
                areaNames.add(listArea);
                provinceBeans.add(beanP);

                cityIds.add(listIdCity);
                areaIds.add(listIdArea);
                provinceIdBeans.add(beanIdP);
            }


        } catch (JSONException e) {
            // Malformed or empty input ends here and leaves the lists as filled so far. One case
            // is the empty string that loadRegionJson passes when the asset can't be opened.
            Log.e("fzt", "11111");
        }
    }
    private void loadRegionJson(String fileName) {
        // Lines are joined without line breaks, which is enough for JSON whose strings contain
        // none.
        String result = "";
        BufferedReader bufReader = null;
        try {
            InputStreamReader inputReader = new InputStreamReader(getResources().getAssets().open(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            while ((line = bufReader.readLine()) != null)
                result += line;
        } catch (Exception e) {
            // On a read error, result keeps what was read so far and is still parsed below.
            e.printStackTrace();
        } finally {
            if (bufReader != null) {
                try {
                    bufReader.close();
                } catch (IOException ignored) {
                }
            }
        }
        parseRegionJson(result);
    }


}
