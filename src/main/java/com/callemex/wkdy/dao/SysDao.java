/*
 * Fetches lists and single records from the server through XHttpClientManager, maps each JSON
 * element onto a bean and returns it wrapped in a Model. Every method follows the same path: build
 * optional JSON parameters, post to a fixed path (most with a cache key and a cache argument),
 * read fixed field names from each element in order, then store the built list or bean on the
 * Model. Failures never leave a method: logic, parse and IO exceptions clear the success flag and
 * keep a message, while XHttpException clears the separate HTTP flag. The class keeps no state of
 * its own beyond the inherited context, and the calls return their JSON directly, so the request
 * has finished by the time each method returns.
 */
package com.callemex.wkdy.dao;

import android.content.Context;

import com.jalnonix.app.exception.XHttpException;
import com.jalnonix.app.exception.XLogicException;
import com.jalnonix.manager.XHttpClientManager;
import com.jalnonix.mvp.model.Model;
import com.jalnonix.mvp.model.dao.BaseDao;
import com.jalnonix.util.XApp;
import com.jalnonix.util.XString;
import com.callemex.wkdy.bean.Cinema;
import com.callemex.wkdy.bean.City;
import com.callemex.wkdy.bean.Content;
import com.callemex.wkdy.bean.Movie;
import com.callemex.wkdy.bean.Update;
import com.callemex.wkdy.utils.MUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each method creates a fresh Model, so callers can check its flags and message without any shared
 * state between calls.
 */
public class SysDao extends BaseDao {

    public SysDao(Context cnx) {
        super(cnx);
    }

    /**
     * Posts the city name and mid to "rend/cinema" through the overload that takes no cache key,
     * unlike most other list methods here. If mid is null, org.json's put removes the key, so the
     * request carries no mid at all.
     */
    public Model<Cinema> listCinma(String city_name, Long mid) {
        Model<Cinema> entity = new Model<Cinema>();

        try {
            JSONObject params = new JSONObject();
            params.put("city_name", city_name);
            params.put("mid", mid);

            JSONArray root = XHttpClientManager.get(context).postArray("rend/cinema", true, params);
            // Both flags are set true before parsing. If a later element is malformed, the
            // JSONException catch resets only the success flag, so httpSuccess stays true and the
            // caller can tell a bad payload from a failed request.
            entity.setHttpSuccess(true);
            entity.setSuccess(true);

            List<Cinema> list = new ArrayList<Cinema>();
            // A null array still yields an empty list, with both flags true, because setListDatas
            // runs after this block either way.
            if (root != null) {
                for (int i = 0; i < root.length(); i++) {
                    Cinema cinema = new Cinema();

                    JSONObject obj = root.getJSONObject(i);
                    // getLong and getString throw JSONException when a field is missing or has the
                    // wrong type. That aborts the whole loop, so no partial list is stored: the
                    // list is only set after the loop completes.
                    cinema.setOid(obj.getLong("cid"));
                    // The area name is not read from the response here; it is always set to an
                    // empty string for each cinema.
                    cinema.setAreaName("");
                    cinema.setName(obj.getString("name"));
                    cinema.setAddr(obj.getString("addr"));
                    cinema.setLng(obj.getString("lng"));
                    cinema.setLat(obj.getString("lat"));
                    cinema.setOpenTime(obj.getString("opentime"));

                    list.add(cinema);
                }
            }

            entity.setListDatas(list);
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Unlike listCinma, this method never sets the success flags to true, so on success they keep
     * whatever defaults Model gives them.
     */
    public Model<Movie> listShowMovies() {
        Model<Movie> entity = new Model<Movie>();
        try {
            JSONObject params = new JSONObject();
            // The city comes from the saved setting, and the cache key holds it too, so a list
            // cached for one city is not served after the city changes.
            params.put("city_name", MUtils.readCity(context));

            // The list is cached under "showing_movie" and the city with 600 as its cache
            // argument. The fixed lists below pass 86400 instead, so showing movies are refreshed
            // more often.
            JSONArray root = XHttpClientManager.get(context).postArray("sys/showfilms",
                    true, params, "showing_movie" + MUtils.readCity(context), 600);

            // When the server returns null, setListDatas is never called, so the Model keeps its
            // default list data instead of getting an empty list as listCinma does.
            if (root != null) {
                List<Movie> list = new ArrayList<Movie>();
                for (int i = 0; i < root.length(); i++) {
                    Movie movie = new Movie();

                    JSONObject obj = root.getJSONObject(i);

                    movie.setOid(obj.getLong("wid"));
                    movie.setName(obj.getString("name"));
                    movie.setDescription(obj.getString("description"));
                    movie.setCover(obj.getString("cover"));
                    movie.setPoster(obj.getString("poster"));
                    // getInt throws if "beingshow" is absent, so every element in this response
                    // must carry it or the whole list is dropped.
                    movie.setIsBeingShow(obj.getInt("beingshow"));

                    list.add(movie);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Movies are built from the same fields as in listShowMovies except for the showing flag,
     * which is left at its Movie default.
     */
    public Model<Movie> beShowMovies() {
        Model<Movie> entity = new Model<Movie>();
        try {
            JSONObject params = new JSONObject();
            params.put("city_name", MUtils.readCity(context));

            // This uses the same city parameter and the same cache argument as listShowMovies,
            // under its own key "beshow_movie" and the city. Unlike that method, it does not read
            // "beingshow".
            JSONArray root = XHttpClientManager.get(context).postArray("sys/beshow",
                    true, params, "beshow_movie" + MUtils.readCity(context), 600);
            if (root != null) {
                List<Movie> list = new ArrayList<Movie>();
                for (int i = 0; i < root.length(); i++) {
                    Movie movie = new Movie();

                    JSONObject obj = root.getJSONObject(i);

                    movie.setOid(obj.getLong("wid"));
                    movie.setName(obj.getString("name"));
                    movie.setDescription(obj.getString("description"));
                    movie.setCover(obj.getString("cover"));
                    movie.setPoster(obj.getString("poster"));

                    list.add(movie);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Posts with no parameters under the fixed cache key "work_list" and a cache argument of
     * 86400. Each element needs "wid" and "name"; a missing field drops the whole list through the
     * JSONException catch.
     */
    public Model<Content> listWorks() {
        Model<Content> entity = new Model<Content>();

        try {
            JSONArray root = XHttpClientManager.get(context).postArray("sys/works", true,
                    "work_list", 86400);
            if (root != null) {
                List<Content> list = new ArrayList<Content>();
                for (int i = 0; i < root.length(); i++) {
                    Content content = new Content();

                    JSONObject obj = root.getJSONObject(i);

                    content.setOid(obj.getLong("wid"));
                    content.setName(obj.getString("name"));

                    list.add(content);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Same mapping as listWorks with the "sys/hobby" path and its own cache key "hobby_list", so
     * the two lists never share a cache entry.
     */
    public Model<Content> listHobby() {
        Model<Content> entity = new Model<Content>();

        try {
            JSONArray root = XHttpClientManager.get(context).postArray("sys/hobby", true,
                    "hobby_list", 86400);
            if (root != null) {
                List<Content> list = new ArrayList<Content>();
                for (int i = 0; i < root.length(); i++) {
                    Content content = new Content();

                    JSONObject obj = root.getJSONObject(i);

                    content.setOid(obj.getLong("wid"));
                    content.setName(obj.getString("name"));

                    list.add(content);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Same mapping as listWorks, cached under "tryst_tag_list". Tags are stored as Content beans
     * keyed by "wid".
     */
    public Model<Content> listMovieTag() {
        Model<Content> entity = new Model<Content>();

        try {
            JSONArray root = XHttpClientManager.get(context).postArray("sys/movietag",
                    true, "tryst_tag_list", 86400);
            if (root != null) {
                List<Content> list = new ArrayList<Content>();

                for (int i = 0; i < root.length(); i++) {
                    Content content = new Content();

                    JSONObject obj = root.getJSONObject(i);

                    content.setOid(obj.getLong("wid"));
                    content.setName(obj.getString("name"));

                    list.add(content);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Same shape again, posting to "sys/report" and cached under "report_list".
     */
    public Model<Content> listReport() {
        Model<Content> entity = new Model<Content>();

        try {
            JSONArray root = XHttpClientManager.get(context).postArray("sys/report",
                    true, "report_list", 86400);
            if (root != null) {
                List<Content> list = new ArrayList<Content>();

                for (int i = 0; i < root.length(); i++) {
                    Content content = new Content();

                    JSONObject obj = root.getJSONObject(i);

                    content.setOid(obj.getLong("wid"));
                    content.setName(obj.getString("name"));

                    list.add(content);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Each city's "cid", "code", "name" and "isopen" are all required. The index letter is derived
     * from the code for grouping.
     */
    public Model<City> listCity() {
        Model<City> entity = new Model<City>();
        try {
            JSONArray root = XHttpClientManager.get(context).postArray("sys/citys", true,
                    "city_list", 86400);
            if (root != null) {
                List<City> list = new ArrayList<City>();
                for (int i = 0; i < root.length(); i++) {
                    City city = new City();

                    JSONObject obj = root.getJSONObject(i);
                    city.setOid(obj.getLong("cid"));
                    city.setCode(obj.getString("code"));
                    // An empty code leaves codeFirst unset, which also avoids substring failing on
                    // an empty string. For example, a code of "shanghai" gives "S". Because the
                    // default locale is used for uppercasing, results can vary with device locale
                    // for letters such as "i".
                    if (!XString.isEmpty(city.getCode()))
                        city.setCodeFirst(city.getCode().substring(0, 1).toUpperCase(Locale.getDefault()));
                    city.setName(obj.getString("name"));
                    city.setIsOpen(obj.getInt("isopen"));

                    list.add(city);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * The cache key appends the city name directly, so each city gets its own entry: "beijing"
     * gives "dist_list_beijing". A null name gives "dist_list_null", and the null value drops the
     * parameter from the request.
     */
    public Model<City> listDist(String city_name) {
        Model<City> entity = new Model<City>();
        try {
            JSONObject params = new JSONObject();
            params.put("city_name", city_name);
            JSONArray root = XHttpClientManager.get(context).postArray("sys/dists",
                    true, params, "dist_list_" + city_name, 86400);
            if (root != null) {
                List<City> list = new ArrayList<City>();
                for (int i = 0; i < root.length(); i++) {
                    City city = new City();

                    JSONObject obj = root.getJSONObject(i);
                    // Districts reuse the City bean but read no "isopen" and derive no codeFirst,
                    // so those fields keep their City defaults.
                    city.setOid(obj.getLong("cid"));
                    city.setCode(obj.getString("code"));
                    city.setName(obj.getString("name"));

                    list.add(city);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Cinema tags are keyed by "tid" in the response, not "wid" as in the other Content lists.
     */
    public Model<Content> listCinemaTags() {
        Model<Content> entity = new Model<Content>();
        try {
            JSONArray root = XHttpClientManager.get(context).postArray("sys/ctags",
                    true, "cinema_tags_list", 86400);
            if (root != null) {
                List<Content> list = new ArrayList<Content>();

                for (int i = 0; i < root.length(); i++) {
                    Content content = new Content();

                    JSONObject obj = root.getJSONObject(i);
                    content.setOid(obj.getLong("tid"));
                    content.setName(obj.getString("name"));

                    list.add(content);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Posts for a single JSON object rather than an array, holding two arrays: "hotlist" and
     * "list". If either key is missing, getJSONArray throws before any city is parsed, and no list
     * data is set.
     */
    public Model<City> listCityAndHot() {
        Model<City> entity = new Model<City>();
        try {
            JSONObject root = XHttpClientManager.get(context).post("sys/cityandhot",
                    true, "city_list_hot", 86400);
            if (root != null) {
                // Both arrays are read up front, so a missing "list" fails the call even when
                // "hotlist" is present.
                JSONArray hotArray = root.getJSONArray("hotlist");
                JSONArray array = root.getJSONArray("list");

                List<City> list = new ArrayList<City>();

                // Hot cities are added first and full-list cities after, into one list. A city
                // present in both arrays therefore appears twice, once under the hot label and
                // once under its letter.
                for (int i = 0; i < hotArray.length(); i++) {
                    City city = new City();

                    JSONObject obj = hotArray.getJSONObject(i);
                    city.setOid(obj.getLong("cid"));
                    city.setCode(obj.getString("code"));
                    // Hot entries take the fixed label string as their codeFirst instead of a
                    // letter, so they group together ahead of the lettered groups. A hot city with
                    // an empty code gets no label.
                    if (!XString.isEmpty(city.getCode()))
                        city.setCodeFirst("热门");
                    city.setName(obj.getString("name"));
                    city.setIsOpen(obj.getInt("isopen"));

                    list.add(city);
                }


                // Each full-list entry derives its letter from the code, exactly as in listCity.
                for (int i = 0; i < array.length(); i++) {
                    City city = new City();

                    JSONObject obj = array.getJSONObject(i);
                    city.setOid(obj.getLong("cid"));
                    city.setCode(obj.getString("code"));
                    if (!XString.isEmpty(city.getCode()))
                        city.setCodeFirst(city.getCode().substring(0, 1).toUpperCase(Locale.getDefault()));
                    city.setName(obj.getString("name"));
                    city.setIsOpen(obj.getInt("isopen"));

                    list.add(city);
                }

                entity.setListDatas(list);
            }
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (IOException | JSONException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        }

        return entity;
    }

    /**
     * Sends the installed version code and an apptype of "0" to "tool/update", with no cache key,
     * so each check goes to the server.
     */
    public Model<Update> updateCheck() {
        Model<Update> entity = new Model<Update>();
        try {
            JSONObject params = new JSONObject();
            params.put("vs", XApp.versionCode(context));
            params.put("apptype", "0");
            JSONObject obj = XHttpClientManager.get(context).post("tool/update", true, params);
            Update model = new Update();
            // getInt throws JSONException if "vercode" is missing, which lands in the first catch
            // with success false and no bean set.
            int result = obj.getInt("vercode");
            // Only when vercode is 701 are the description, download URL and version name read,
            // and all three must then be present. Any other value stores just the code, so callers
            // must check vercode before using the other fields.
            if (result == 701) {
                model.setDescription(obj.getString("description"));
                model.setDownurl(obj.getString("downurl"));
                model.setVername(obj.getString("vername"));
                model.setVercode(result);
            } else {
                model.setVercode(result);
            }
            // The bean and both flags are set only after all reads succeed, so a failure partway
            // leaves no bean on the Model.
            entity.setBean(model);
            entity.setHttpSuccess(true);
            entity.setSuccess(true);
        } catch (JSONException | IOException e) {
            entity.setSuccess(false);
            entity.setMsg(e.getMessage());
        } catch (XHttpException e) {
            entity.setHttpSuccess(false);
            entity.setHttpMsg(e.getMessage());
        } catch (XLogicException ex) {
            entity.setSuccess(false);
            entity.setMsg(ex.getMsg());
        }

        return entity;
    }
}
