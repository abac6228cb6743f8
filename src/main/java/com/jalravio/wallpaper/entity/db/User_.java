/*
 * Describes the User entity to ObjectBox: 33 properties (a long id, a boolean login and 31
 * strings), the entity names and id, the id getter and the cursor factory. Everything lives in
 * static fields built once when the class loads, and the EntityInfo getters return those same
 * objects. UserCursor reads the property ids and id getter from here. The id numbers in the
 * Property constructors therefore decide which id each field is written under.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

public final class User_ implements EntityInfo<User> {
    /**
     * Shared by all UserCursor instances; created before the properties below, which are built
     * from it.
     */
    public static final User_ __INSTANCE = new User_();
    /**
     * Constructor arguments are ordinal, property id, Java type, name, an id flag and database
     * name. The id is a primitive long, so unlike SearchHistory_ there is no null case.
     */
    public static final io.objectbox.Property<User> id = new io.objectbox.Property<>(User_.__INSTANCE, 0, 7, long.class, "id", true, "id");

    /**
     * This has ordinal 1 but property id 6, lower than the id property's 7. Ordinal and id are
     * independent, and UserCursor uses only the id.
     */
    public static final io.objectbox.Property<User> login = new io.objectbox.Property<>(User_.__INSTANCE, 1, 6, boolean.class, "login");

    public static final io.objectbox.Property<User> mobile = new io.objectbox.Property<>(User_.__INSTANCE, 2, 8, String.class, "mobile");

    public static final io.objectbox.Property<User> email = new io.objectbox.Property<>(User_.__INSTANCE, 3, 9, String.class, "email");

    public static final io.objectbox.Property<User> nickname = new io.objectbox.Property<>(User_.__INSTANCE, 4, 10, String.class, "nickname");

    public static final io.objectbox.Property<User> qq = new io.objectbox.Property<>(User_.__INSTANCE, 5, 11, String.class, "qq");

    /**
     * Ids do not follow ordinals: qqName, wechatName and weiboName use 30 to 32, while their
     * neighbours qq, wechat and weibo use 11 to 13.
     */
    public static final io.objectbox.Property<User> qqName = new io.objectbox.Property<>(User_.__INSTANCE, 6, 30, String.class, "qqName");

    public static final io.objectbox.Property<User> wechat = new io.objectbox.Property<>(User_.__INSTANCE, 7, 12, String.class, "wechat");

    public static final io.objectbox.Property<User> wechatName = new io.objectbox.Property<>(User_.__INSTANCE, 8, 31, String.class, "wechatName");

    public static final io.objectbox.Property<User> weibo = new io.objectbox.Property<>(User_.__INSTANCE, 9, 13, String.class, "weibo");

    public static final io.objectbox.Property<User> weiboName = new io.objectbox.Property<>(User_.__INSTANCE, 10, 32, String.class, "weiboName");

    public static final io.objectbox.Property<User> avatar = new io.objectbox.Property<>(User_.__INSTANCE, 11, 14, String.class, "avatar");

    public static final io.objectbox.Property<User> sign = new io.objectbox.Property<>(User_.__INSTANCE, 12, 15, String.class, "sign");

    public static final io.objectbox.Property<User> sex = new io.objectbox.Property<>(User_.__INSTANCE, 13, 16, String.class, "sex");

    public static final io.objectbox.Property<User> birthday = new io.objectbox.Property<>(User_.__INSTANCE, 14, 17, String.class, "birthday");

    public static final io.objectbox.Property<User> province = new io.objectbox.Property<>(User_.__INSTANCE, 15, 18, String.class, "province");

    public static final io.objectbox.Property<User> city = new io.objectbox.Property<>(User_.__INSTANCE, 16, 19, String.class, "city");

    public static final io.objectbox.Property<User> jibi = new io.objectbox.Property<>(User_.__INSTANCE, 17, 20, String.class, "jibi");

    public static final io.objectbox.Property<User> integral = new io.objectbox.Property<>(User_.__INSTANCE, 18, 21, String.class, "integral");

    public static final io.objectbox.Property<User> vipDeadLine = new io.objectbox.Property<>(User_.__INSTANCE, 19, 22, String.class, "vipDeadLine");

    public static final io.objectbox.Property<User> vip = new io.objectbox.Property<>(User_.__INSTANCE, 20, 23, String.class, "vip");

    /**
     * exist takes id 25; no property here uses ids 1 to 5, 24, 36 or 37.
     */
    public static final io.objectbox.Property<User> exist = new io.objectbox.Property<>(User_.__INSTANCE, 21, 25, String.class, "exist");

    public static final io.objectbox.Property<User> commentCount = new io.objectbox.Property<>(User_.__INSTANCE, 22, 26, String.class, "commentCount");

    public static final io.objectbox.Property<User> sound = new io.objectbox.Property<>(User_.__INSTANCE, 23, 27, String.class, "sound");

    public static final io.objectbox.Property<User> desktop = new io.objectbox.Property<>(User_.__INSTANCE, 24, 28, String.class, "desktop");

    public static final io.objectbox.Property<User> desktopPath = new io.objectbox.Property<>(User_.__INSTANCE, 25, 29, String.class, "desktopPath");

    public static final io.objectbox.Property<User> messageCount = new io.objectbox.Property<>(User_.__INSTANCE, 26, 33, String.class, "messageCount");

    public static final io.objectbox.Property<User> downloadCount = new io.objectbox.Property<>(User_.__INSTANCE, 27, 34, String.class, "downloadCount");

    public static final io.objectbox.Property<User> collectCount = new io.objectbox.Property<>(User_.__INSTANCE, 28, 35, String.class, "collectCount");

    public static final io.objectbox.Property<User> vipLevel = new io.objectbox.Property<>(User_.__INSTANCE, 29, 38, String.class, "vipLevel");

    public static final io.objectbox.Property<User> vipExperience = new io.objectbox.Property<>(User_.__INSTANCE, 30, 39, String.class, "vipExperience");

    public static final io.objectbox.Property<User> vipProgress = new io.objectbox.Property<>(User_.__INSTANCE, 31, 40, String.class, "vipProgress");

    public static final io.objectbox.Property<User> token = new io.objectbox.Property<>(User_.__INSTANCE, 32, 41, String.class, "token");


    /**
     * Listed in ordinal order 0 to 32, so each property's position in this array equals its
     * ordinal.
     */
    public static final io.objectbox.Property[] __ALL_PROPERTIES = new io.objectbox.Property[]{
        id,
        login,
        mobile,
        email,
        nickname,
        qq,
        qqName,
        wechat,
        wechatName,
        weibo,
        weiboName,
        avatar,
        sign,
        sex,
        birthday,
        province,
        city,
        jibi,
        integral,
        vipDeadLine,
        vip,
        exist,
        commentCount,
        sound,
        desktop,
        desktopPath,
        messageCount,
        downloadCount,
        collectCount,
        vipLevel,
        vipExperience,
        vipProgress,
        token
    };

    /**
     * id is the only property constructed with the id flag, and getIdProperty returns it.
     */
    public static final io.objectbox.Property __ID_PROPERTY = id;

    public static final Class<User> __ENTITY_CLASS = User.class;
    public static final String __ENTITY_NAME = "User";
    public static final String __DB_NAME = "User";

    /**
     * One factory is shared by every caller of getCursorFactory, and it builds a new UserCursor
     * each time it is asked.
     */
    public static final CursorFactory<User> __CURSOR_FACTORY = new UserCursor.Factory();
    /**
     * getEntityId returns this number; the SearchHistory entity uses 7.
     */
    public static final int __ENTITY_ID = 1;

    public String getEntityName() {
        return __ENTITY_NAME;
    }


    public int getEntityId() {
        return __ENTITY_ID;
    }


    public Class<User> getEntityClass() {
        return __ENTITY_CLASS;
    }


    public String getDbName() {
        return __DB_NAME;
    }


    /**
     * Returns the shared static array itself rather than a copy, so every caller sees the same
     * array object.
     */
    public Property[] getAllProperties() {
        return __ALL_PROPERTIES;
    }


    public Property getIdProperty() {
        return __ID_PROPERTY;
    }


    public IdGetter<User> getIdGetter() {
        return __ID_GETTER;
    }

    public CursorFactory<User> getCursorFactory() {
        return __CURSOR_FACTORY;
    }


    /**
     * This is declared after the getters that return it. Static initialization completes before
     * outside code can call them, so they see it set.
     */
    @Internal
    static final UserIdGetter __ID_GETTER = new UserIdGetter();

    @Internal
    static final class UserIdGetter implements IdGetter<User> {
        @Override
        public long getId(User object) {
            // No null check is needed because the id is a primitive long.
            return object.getId();
        }
    }

}
