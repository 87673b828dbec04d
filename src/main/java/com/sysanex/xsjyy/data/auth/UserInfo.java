/*
 * Serializable, data-bound model of a user profile together with the login credentials accid,
 * token and netease_token, as returned by the login calls and held by UserInfoCache. Setters of
 * the @Bindable properties call notifyPropertyChanged so bound views refresh; the other setters
 * only assign. The decorate field holds JSON text with "headwear" and "car" objects. The static
 * helpers parse it with org.json and JsonUtils and write it back as a serialized DecorateBean.
 * update copies every field from another instance through the setters, and equality depends on uid
 * alone.
 */
package com.sysanex.xsjyy.data.auth;

import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.BaseObservable;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import com.galbevo.scaffold.json.JsonUtils;
import com.sysanex.xsjyy.data.HttpConstant;

public class UserInfo extends BaseObservable implements Serializable {

    /**
     * These three credential fields are handled apart from the profile: UserInfoCache.setLoginData
     * copies only them onto an existing record, and setUserInfo keeps the cached ones.
     */
    private String accid;
    private String token;
    private String netease_token;

    private String id;
    private String uid;
    private String number;
    private String lianghao;
    private String avatar;
    private String birth;
    private String intro;
    private String nick;
    /**
     * UserInfoCache.gonghui treats a value of 1 as true; null or any other value counts as false.
     */
    private Integer is_gonghui;
    /**
     * Compared with HttpConstant.GENDER_FEMALE by isMale; null counts as male there.
     */
    private Integer gender;
    private Integer is_follow;
    private Integer follow_num;
    private Integer fans_num;
    private String cover_url;
    private String constellation;
    private Integer wealth_level;
    private Integer charm_level;
    private String province;
    private String city;
    /**
     * JSON text that may hold "headwear" and "car" objects; getHeadwearAnimationUrl and the two
     * update helpers read and rewrite it.
     */
    private String decorate;
    /**
     * read_name_auth and bind_alipay are primitives and default to false, whereas set_pay_password
     * is a Boolean and can stay null when the server omits it.
     */
    private boolean read_name_auth;
    private String enter_room;
    private boolean bind_alipay;
    private Boolean set_pay_password;

    /**
     * userInfo must not be null. Returns null when decorate is empty or is not a JSON object, or
     * when the headwear entry yields no HeadwearBean. A missing "headwear" key gives optString's
     * empty string, which is passed on to JsonUtils.fromJson. A parsed bean without animation_url
     * also gives null.
     */
    public static String getHeadwearAnimationUrl(UserInfo userInfo) {
        String decorate = userInfo.getDecorate();
        if (!TextUtils.isEmpty(decorate)) {
            try {
                String headwear = new JSONObject(decorate).optString("headwear");
                HeadwearBean headwearBean = JsonUtils.fromJson(headwear, HeadwearBean.class);
                if (headwearBean != null) {
                    return headwearBean.getAnimation_url();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Defaults to true: a null user or a null gender counts as male, and only a gender equal to
     * HttpConstant.GENDER_FEMALE returns false. For example, a gender of 0 returns true unless
     * GENDER_FEMALE is 0.
     */
    public static boolean isMale(UserInfo userInfo) {
        boolean isMale = true;
        if (userInfo != null) {
            Integer gender = userInfo.getGender();
            if (gender != null && gender == HttpConstant.GENDER_FEMALE) {
                isMale = false;
            }
        }
        return isMale;
    }

    /**
     * Rebuilds decorate as a new DecorateBean that keeps the stored headwear and sets the given
     * car. A null car leaves the car slot empty, so the stored car is dropped. An empty decorate
     * is left untouched even when car is non-null. If decorate is not valid JSON, it is replaced
     * by a bean holding only the car, or left as is when car is null.
     */
    public static void updateDecorationCar(UserInfo user, CarBean car) {
        if (!TextUtils.isEmpty(user.getDecorate())) {
            DecorateBean decorateBean = new DecorateBean();
            try {
                HeadwearBean headwearBean = JsonUtils.fromJson(new JSONObject(user.getDecorate()).optString("headwear"), HeadwearBean.class);
                decorateBean.setHeadwear(headwearBean);
                if (car != null) {
                    decorateBean.setCar(car);
                }
                // Writes only decorate, which has no @Bindable getter, so no change is notified to
                // bound views.
                user.setDecorate(JsonUtils.toJson(decorateBean));
            } catch (JSONException e) {
                e.printStackTrace();
                if (car != null) {
                    decorateBean.setCar(car);
                    user.setDecorate(JsonUtils.toJson(decorateBean));
                }
            }
        }
    }

    /**
     * Mirrors updateDecorationCar with the roles swapped. It keeps the stored car, sets headwear,
     * and drops the stored headwear when the argument is null. On an unparsable decorate it writes
     * a bean with only the new headwear.
     */
    public static void updateDecorationHeadwear(UserInfo user, HeadwearBean headwear) {
        if (!TextUtils.isEmpty(user.getDecorate())) {
            DecorateBean decorateBean = new DecorateBean();
            try {
                CarBean carBean = JsonUtils.fromJson(new JSONObject(user.getDecorate()).optString("car"), CarBean.class);
                decorateBean.setCar(carBean);
                if (headwear != null) {
                    decorateBean.setHeadwear(headwear);
                }
                user.setDecorate(JsonUtils.toJson(decorateBean));
            } catch (JSONException e) {
                e.printStackTrace();
                if (headwear != null) {
                    decorateBean.setHeadwear(headwear);
                    user.setDecorate(JsonUtils.toJson(decorateBean));
                }
            }
        }
    }

    /**
     * Only objects whose runtime class is exactly UserInfo can match, so subclass instances never
     * compare equal. After that uid alone decides, and two records with the same uid but different
     * profiles are equal.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj == null) {
            return false;
        }
        Class<?> objClazz = obj.getClass();
        if (UserInfo.class != objClazz) {
            return false;
        }

        UserInfo other = (UserInfo) obj;
        return other.uid.equals(uid);
    }

    public String getAccid() {
        return accid;
    }

    @Bindable
    public String getAvatar() {
        return avatar;
    }

    @Bindable
    public String getBirth() {
        return birth;
    }

    @Bindable
    public Integer getCharm_level() {
        return charm_level;
    }

    public String getCity() {
        return city;
    }

    @Bindable
    public String getConstellation() {
        return constellation;
    }

    public String getCover_url() {
        return cover_url;
    }

    public String getDecorate() {
        return decorate;
    }

    public String getEnter_room() {
        return enter_room;
    }

    @Bindable
    public Integer getFans_num() {
        return fans_num;
    }

    @Bindable
    public Integer getFollow_num() {
        return follow_num;
    }

    @Bindable
    public Integer getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    @Bindable
    public String getIntro() {
        return intro;
    }

    public Integer getIs_follow() {
        return is_follow;
    }

    @Bindable
    public Integer getIs_gonghui() {
        return is_gonghui;
    }

    @Bindable
    public String getLianghao() {
        return lianghao;
    }

    public String getNetease_token() {
        return netease_token;
    }

    @Bindable
    public String getNick() {
        return nick;
    }

    @Bindable
    public String getNumber() {
        return number;
    }

    public String getProvince() {
        return province;
    }

    public Boolean getSet_pay_password() {
        return set_pay_password;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    @Bindable
    public Integer getWealth_level() {
        return wealth_level;
    }

    public boolean isBind_alipay() {
        return bind_alipay;
    }

    public boolean isRead_name_auth() {
        return read_name_auth;
    }

    public void setAccid(String accid) {
        this.accid = accid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
        notifyPropertyChanged(5);
    }

    public void setBind_alipay(boolean bind_alipay) {
        this.bind_alipay = bind_alipay;
    }

    public void setBirth(String birth) {
        this.birth = birth;
        notifyPropertyChanged(3);
    }

    public void setCharm_level(Integer charm_level) {
        this.charm_level = charm_level;
        notifyPropertyChanged(13);
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setConstellation(String constellation) {
        this.constellation = constellation;
        notifyPropertyChanged(10);
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setDecorate(String decorate) {
        this.decorate = decorate;
    }

    public void setEnter_room(String enter_room) {
        this.enter_room = enter_room;
    }

    public void setFans_num(Integer fans_num) {
        this.fans_num = fans_num;
        notifyPropertyChanged(6);
    }

    public void setFollow_num(Integer follow_num) {
        this.follow_num = follow_num;
        notifyPropertyChanged(4);
    }

    public void setGender(Integer gender) {
        this.gender = gender;
        notifyPropertyChanged(1);
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIntro(String intro) {
        this.intro = intro;
        notifyPropertyChanged(12);
    }

    public void setIs_follow(Integer is_follow) {
        this.is_follow = is_follow;
    }

    public void setIs_gonghui(Integer is_gonghui) {
        this.is_gonghui = is_gonghui;
        notifyPropertyChanged(8);
    }

    public void setLianghao(String lianghao) {
        this.lianghao = lianghao;
        notifyPropertyChanged(2);
    }

    public void setNetease_token(String netease_token) {
        this.netease_token = netease_token;
    }

    public void setNick(String nick) {
        this.nick = nick;
        notifyPropertyChanged(7);
    }

    public void setNumber(String number) {
        this.number = number;
        notifyPropertyChanged(9);
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setRead_name_auth(boolean read_name_auth) {
        this.read_name_auth = read_name_auth;
    }

    public void setSet_pay_password(Boolean set_pay_password) {
        this.set_pay_password = set_pay_password;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setWealth_level(Integer wealth_level) {
        this.wealth_level = wealth_level;
        notifyPropertyChanged(14);
    }

    public void update(UserInfo other) {
        if (other != null) {
            setAccid(other.accid);
            setNetease_token(other.netease_token);
            setNumber(other.number);
            setNick(other.nick);
            setToken(other.token);
            setAvatar(other.avatar);
            setConstellation(other.constellation);
            setBirth(other.birth);
            setIntro(other.intro);
            setFans_num(other.fans_num);
            setFollow_num(other.follow_num);
            setWealth_level(other.wealth_level);
            setCharm_level(other.charm_level);
            setEnter_room(other.enter_room);
            setProvince(other.province);
            setCity(other.city);
            setDecorate(other.decorate);
            setRead_name_auth(other.read_name_auth);
            setCover_url(other.cover_url);
            setLianghao(other.lianghao);
            setGender(other.gender);
            setId(other.id);
            setIs_follow(other.is_follow);
            setUid(other.uid);
            setBind_alipay(other.bind_alipay);
            setSet_pay_password(other.set_pay_password);
            setIs_gonghui(other.is_gonghui);
        }
    }

    /**
     * Plain holder for a room's cover_url, name and roomid.
     */
    public static class EnterRoomBean {

        private String cover_url;
        private String name;
        private String roomid;

        public String getCover_url() {
            return cover_url;
        }

        public String getName() {
            return name;
        }

        public String getRoomid() {
            return roomid;
        }

        public void setCover_url(String cover_url) {
            this.cover_url = cover_url;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setRoomid(String roomid) {
            this.roomid = roomid;
        }
    }

    /**
     * Shape the update helpers serialize back into decorate, holding one car and one headwear
     * object, either of which may be null.
     */
    public static class DecorateBean {
        private CarBean car;
        private HeadwearBean headwear;

        public CarBean getCar() {
            return car;
        }

        public HeadwearBean getHeadwear() {
            return headwear;
        }

        public void setCar(CarBean car) {
            this.car = car;
        }

        public void setHeadwear(HeadwearBean headwear) {
            this.headwear = headwear;
        }
    }

    /**
     * Car decoration item with id, name, picture url and animation url, kept inside DecorateBean.
     */
    public static class CarBean {
        private String id;
        private String name;
        private String pic_url;
        private String animation_url;

        public String getAnimation_url() {
            return animation_url;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }

    /**
     * Headwear decoration item with the same four fields as CarBean; getHeadwearAnimationUrl
     * returns its animation_url.
     */
    public static class HeadwearBean {
        private String id;
        private String name;
        private String pic_url;
        private String animation_url;

        public String getAnimation_url() {
            return animation_url;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getPic_url() {
            return pic_url;
        }

        public void setAnimation_url(String animation_url) {
            this.animation_url = animation_url;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPic_url(String pic_url) {
            this.pic_url = pic_url;
        }
    }
}
