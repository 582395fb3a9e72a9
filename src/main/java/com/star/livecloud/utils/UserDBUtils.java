package com.star.livecloud.utils;

import com.star.livecloud.bean.UserBeanDB;

import java.util.List;

import org.litepal.LitePal;
import org.selrivo.base.MyGlobal;
import org.selrivo.base.MyUtil;

public class UserDBUtils {

    /**
     * The table is treated as holding at most one user. The first row is returned, or null when
     * the table is empty.
     */
    public static UserBeanDB getUserDB(){
        List<UserBeanDB> user = LitePal.findAll(UserBeanDB.class);
        if (user.size()>0){
            return user.get(0);
        }
        return null;
    }

    /**
     * updateAll returns the number of rows changed. When it is 0 the table is empty, so the row is
     * inserted instead.
     */
    public static void upData(UserBeanDB user){
        if (user.updateAll()==0){
            user.save();
        }else {
            user.updateAll();
        }
    }

    /**
     * Requires a stored user, because getUserDB returns null on an empty table. Language, user
     * name, login type and phone survive the logout; the server chosen at sign-in is forgotten.
     */
    public static void Cancellation(){
        //清空用户对象
        UserBeanDB userBeanDB = new UserBeanDB();
        UserBeanDB userDB = getUserDB();
        userBeanDB.setLanguage(userDB.getLanguage());
        userBeanDB.setUserName(userDB.getUserName().toString());
        userBeanDB.setLoginType(userDB.getLoginType());
        userBeanDB.setUserPhone(userDB.getUserPhone());
        // The fields are copied before the delete, so the single remaining row holds only them.
        LitePal.deleteAll(UserBeanDB.class);//先清空数据
        userBeanDB.save();
        MyUtil.putStringPreferences(MyGlobal.getContext(), "server_url", "");
    }
}
