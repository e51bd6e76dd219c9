/*
 * Singleton three-level region table (province, city, area) that is loaded once from JSON and
 * answers lookups between ids, names and list positions. getInstance reads a file under dataDir if
 * it exists, and otherwise a bundled asset. Both sources go to readJson, which joins the text and
 * passes it to parseJson to fill six parallel lists. Provinces share positions across provinces
 * and idProvinces, and the city and area lists are nested by the same province and city positions.
 * The lookups depend on that alignment: a position found in an id list is used to read a name
 * list.
 */
package com.melvira.dealer.utils;

import android.os.Environment;
import android.util.Log;

import com.melvira.dealer.bean.NewIdJsonBean;
import com.melvira.dealer.bean.NewJsonBean;
import com.zenvidex.imlib.ImManager;
import com.zenvidex.imlib.util.TaskExecutor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 地区控制器
 */

public class RegionManager {

    /**
     * Province names with their city names; entry i belongs to the same province as entry i of
     * idProvinces.
     */
    private ArrayList<NewJsonBean> provinces;
    private ArrayList<NewIdJsonBean> idProvinces;

    /**
     * For each province, its city names and city ids, in the same order as that province's city
     * beans.
     */
    private ArrayList<ArrayList<String>> cityNames;
    private ArrayList<ArrayList<String>> cityIds;

    /**
     * For each province and city, the area names and area ids; a city that has no area object
     * holds one empty string.
     */
    private ArrayList<ArrayList<ArrayList<String>>> areaNames;
    private ArrayList<ArrayList<ArrayList<String>>> areaIds;
    
    /**
     * Directory on external storage that is checked for a cached region file; it ends in a
     * separator so a file name can be appended directly.
     */
    public static final String dataDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "dealer" + File.separator;

    private static RegionManager instance;

    private RegionManager() {
    }

    public ArrayList<NewJsonBean> getProvinces() {
        return provinces;
    }

    public ArrayList<NewIdJsonBean> getIdProvinces() {
        return idProvinces;
    }

    public ArrayList<ArrayList<String>> getCityNames() {
        return cityNames;
    }

    public ArrayList<ArrayList<String>> getCityIds() {
        return cityIds;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getAreaNames() {
        return areaNames;
    }

    public ArrayList<ArrayList<ArrayList<String>>> getAreaIds() {
        return areaIds;
    }

    /**
     * Synchronized lazy creation: the first caller builds and loads the instance, and later
     * callers get the same one. The lists are created before loading, so if reading or parsing
     * fails the getters return empty or partly filled lists, not null.
     */
    public static synchronized RegionManager getInstance() {
        if (instance == null) {
            instance = new RegionManager();
            instance.initLists();
            // The cached file name starts with a dot, and its content must use the same JSON
            // layout as the asset.
            File regionFile = new File(dataDir+".region.txt");
            if(regionFile.exists()){
                instance.loadFromFile(regionFile);
            }else{
                instance.loadFromAssets("region.json");
                RegionManager.warmUp();
            }
        }
        return instance;
    }

    private static void warmUp() {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * Because it is public, calling it again drops every loaded entry, and nothing here reloads
     * the data afterwards.
     */
    public void initLists(){
        provinces = new ArrayList<>();
        idProvinces = new ArrayList<>();
        cityNames = new ArrayList<>();
        cityIds = new ArrayList<>();
        areaNames = new ArrayList<>();
        areaIds = new ArrayList<>();
    }

    /**
     * Returns the province's position for use with the parallel lists. With duplicate ids the last
     * match wins, and an unknown id returns 0.
     */
    public int findProvinceIndex(String proId){
        int pos = 0;
        for (int i=0;i<idProvinces.size();i++){
            if(idProvinces.get(i).getId().equals(proId)){
                pos = i;
            }
        }
        return pos;
    }

    /**
     * Finds the id in idProvinces, then reads the name at the same position in provinces; an
     * unknown id returns an empty string.
     */
    public String getProvinceName(String proId){
        String name = "";
        for (int i=0;i<idProvinces.size();i++){
            if(idProvinces.get(i).getId().equals(proId)){
                name = provinces.get(i).getName();
            }
        }
        return name;
    }

    /**
     * Searches every province and returns the city's position within its own province's list, not
     * a global position. The last match wins, and an unknown id returns 0.
     */
    public int findCityIndex(String cityId){
        int pos = 0;
        for (int i=0;i<idProvinces.size();i++){
            List<NewIdJsonBean.CityBean> cityList = idProvinces.get(i).getCityList();
            for (int j=0;j<cityList.size();j++){
                if(cityList.get(j).getId().equals(cityId)){
                    pos = j;
                }
            }
        }
        return pos;
    }

    /**
     * Reads the name from the province bean at the position pair found in the id beans, so the two
     * bean lists must stay aligned.
     */
    public String getCityName(String cityId){
        String name = "";
        for (int i=0;i<idProvinces.size();i++){
            List<NewIdJsonBean.CityBean> cityList = idProvinces.get(i).getCityList();
            for (int j=0;j<cityList.size();j++){
                if(cityList.get(j).getId().equals(cityId)){
                    name = provinces.get(i).getCityList().get(j).getName();
                }
            }
        }
        return name;
    }

    /**
     * Returns the area's position within its city's list; the last match wins, and an unknown id
     * returns 0.
     */
    public int findAreaIndex(String aId){
        int pos = 0;
        for(int i=0;i<areaIds.size();i++){
            ArrayList<ArrayList<String>> provinceAreaIds = areaIds.get(i);
            for (int j=0;j<provinceAreaIds.size();j++){
                ArrayList<String> cityAreaIds = provinceAreaIds.get(j);
                for (int k=0;k<cityAreaIds.size();k++){
                    if(cityAreaIds.get(k).equals(aId)){
                        pos = k;
                    }
                }
            }
        }
        return pos;
    }

    /**
     * Unlike the index lookups, this returns on the first match. An unknown id returns an empty
     * string, and a null aId throws because equals is called on it.
     */
    public String getAreaName(String aId){
        for(int i=0;i<areaIds.size();i++){
            ArrayList<ArrayList<String>> provinceAreaIds = areaIds.get(i);
            for (int j=0;j<provinceAreaIds.size();j++){
                ArrayList<String> cityAreaIds = provinceAreaIds.get(j);
                for (int k=0;k<cityAreaIds.size();k++){
                    if(aId.equals(cityAreaIds.get(k))){
                       return areaNames.get(i).get(j).get(k);
                    }
                }
            }
        }
        return "";
    }

    /**
     * Joins the province, city and area names with no separator, comparing each int id as a
     * string. Example: with province 10 named P, its city 20 named C and area 30 named A,
     * getAddress(10, 20, 30) returns PCA. A level that does not match is left out, and the levels
     * below it are not searched.
     */
    public String getAddress(int proId,int cityId,int areaId){
        StringBuilder buffer = new StringBuilder();
        for (int i=0;i<idProvinces.size();i++){
            NewIdJsonBean provinceIdBean = idProvinces.get(i);
            if(provinceIdBean.getId().equals(proId + "")){
                NewJsonBean provinceBean = provinces.get(i);
                buffer.append(provinceBean.getName());
                LogUtils.log("省份"+buffer.toString());

                List<NewIdJsonBean.CityBean> cityIdList = provinceIdBean.getCityList();
                List<NewJsonBean.CityBean> cityList = provinceBean.getCityList();
                for (int j=0;j<cityIdList.size();j++){
                    NewIdJsonBean.CityBean cityIdBean = cityIdList.get(j);
                    if(cityIdBean.getId().equals(cityId + "")){
                        buffer.append(cityList.get(j).getName());
                        LogUtils.log("城市"+buffer.toString());

                        // A city with no area object has only an empty-string id here, which never
                        // equals an int turned into text, so no area name is added.
                        ArrayList<String> areaIdList = areaIds.get(i).get(j);
                        ArrayList<String> aNames = areaNames.get(i).get(j);
                        for (int k=0;k<areaIdList.size();k++){
                            String listedAreaId = areaIdList.get(k);
                            if(listedAreaId.equals(areaId + "")){
                                buffer.append(aNames.get(k));
                                LogUtils.log("地区"+buffer.toString());
                            }
                        }
                    }
                }
            }
        }
        return buffer.toString();
    }

    /**
     * readJson closes the stream. A failure to open the file is printed and leaves the lists as
     * they are.
     */
    private void loadFromFile(File file){
        try {
            InputStreamReader fileInput = new InputStreamReader(new FileInputStream(file));
            readJson(new BufferedReader(fileInput));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the named asset through the context held by ImManager, so that context must already be
     * available when this runs.
     */
    private void loadFromAssets(String file){
        try {
            InputStreamReader assetsInput = new InputStreamReader(ImManager.getContext().getResources().getAssets().open(file));
            readJson(new BufferedReader(assetsInput));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Lines are joined without line breaks, which the JSON parser accepts. A read error is printed
     * and the text read up to that point is still parsed; an empty result makes parseJson fail and
     * load nothing.
     */
    private void readJson(BufferedReader bufferedReader){
        String jsonData = "";
        try {
            BufferedReader bReader = new BufferedReader(bufferedReader);
            String line = "";
            while ((line = bReader.readLine()) != null) {
                jsonData += line;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Closes the caller's reader and the stream under it, whether or not reading
                // succeeded.
                bufferedReader.close();
            } catch (Exception ignored) {
            }
        }
        parseJson(jsonData);
    }

    /**
     * Expects one JSON object. Key 1 maps province ids to names, each province id maps its city
     * ids to names, and each city id maps its area ids to names. Example:
     * {"1":{"10":"P"},"10":{"20":"C"},"20":{"30":"A"}} gives provinces [P], cityNames [[C]],
     * areaNames [[[A]]] and areaIds [[["30"]]].
     */
    private void parseJson(String json){

        try{

            JSONObject root = new JSONObject(json);


            JSONObject provinceMap = root.getJSONObject("1");//所有省份集合

            JSONArray provinceKeys = provinceMap.names();//所有省份的id

//all provinces
            for (int i=0;i<provinceKeys.length();i++){

                // The order comes from names(), and all parallel lists are appended in this same
                // loop, which keeps their positions aligned.
                String provinceIdStr = provinceKeys.getString(i);
                String provinceNameStr = provinceMap.getString(provinceIdStr);

                NewJsonBean nj = new NewJsonBean();
                NewIdJsonBean nij = new NewIdJsonBean();

                nj.setName(provinceNameStr);
                nij.setId(provinceIdStr);

                //all cities
                JSONObject cityMap = root.getJSONObject(provinceIdStr);//所有市集合
                JSONArray cityKeys = cityMap.names();//所有市的id

                // If a province has no city object, the getJSONObject call above throws and ends
                // the parse. Earlier provinces stay complete because each province's lists are
                // appended only after all its cities are built.
                ArrayList<String> city_name_temp = new ArrayList<String>();
                ArrayList<ArrayList<String>> area_name_temp = new ArrayList<>();
                ArrayList<NewJsonBean.CityBean> city_all = new ArrayList<>();


                ArrayList<String> city_id_temp = new ArrayList<String>();
                ArrayList<ArrayList<String>> area_id_temp = new ArrayList<>();
                ArrayList<NewIdJsonBean.CityBean> city_id_all = new ArrayList<>();

                for(int j=0;j<cityMap.length();j++){//将每个省里面的市加进去
                    String cityIdStr = cityKeys.getString(j);
                    String cityNameStr = cityMap.getString(cityIdStr);

                    NewJsonBean.CityBean cityBean = new NewJsonBean.CityBean();
                    cityBean.setName(cityNameStr);

                    NewIdJsonBean.CityBean cityIdBean = new NewIdJsonBean.CityBean();
                    cityIdBean.setId(cityIdStr);

                    city_name_temp.add(cityNameStr);
                    city_id_temp.add(cityIdStr);

                    ArrayList<String> areaNameList = new ArrayList<>();
                    ArrayList<String> beanAreaNames = new ArrayList<>();

                    ArrayList<String> areaIdList = new ArrayList<>();
                    ArrayList<String> beanAreaIds = new ArrayList<>();

                    // A city id without its own object is allowed, whereas a province id without
                    // one is not.
                    if(root.has(cityIdStr)){
                        JSONObject areaMap = root.getJSONObject(cityIdStr);
                        JSONArray areaKeys = areaMap.names();//所有地区的id

                        for (int k=0;k<areaKeys.length();k++){//将所有区县添加进去

                            String areaId = areaKeys.getString(k);
                            String areaName = areaMap.getString(areaId);

                            beanAreaNames.add(areaName);
                            areaNameList.add(areaName);

                            beanAreaIds.add(areaId);
                            areaIdList.add(areaId);

                        }

                    }else{

                        // One empty-string entry stands for a city with no areas, so the nested
                        // lists still have one entry per city.
                        beanAreaNames.add("");
                        areaNameList.add("");

                        areaIdList.add("");

                        cityIdBean.setArea(beanAreaIds);
                        cityBean.setArea(beanAreaNames);
                    }

                    area_name_temp.add(areaNameList);
                    city_all.add(cityBean);


                    area_id_temp.add(areaIdList);
                    city_id_all.add(cityIdBean);


                }

                nj.setCityList(city_all);

                nij.setCityList(city_id_all);

                cityNames.add(city_name_temp);
                areaNames.add(area_name_temp);
                provinces.add(nj);


                cityIds.add(city_id_temp);
                areaIds.add(area_id_temp);

                idProvinces.add(nij);

            }


        }catch (JSONException e){
            Log.e("fzt","11111");
        }

    }
}
