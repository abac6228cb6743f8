/*
 * Writes User objects into an ObjectBox store. put reads all 31 string properties through the User
 * getters and sends them four at a time in chained native calls. It then finishes with a call
 * carrying the last three strings, the boolean login flag and the entity id. That closing call
 * returns the stored id, which is written back into the object. Property ids are cached from User_
 * in static fields so put does not look them up each time. The Factory lets the store create a
 * cursor per transaction.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class UserCursor extends Cursor<User> {

    /**
     * Shared with User_ so getId and the store apply one id rule.
     */
    private final static User_.UserIdGetter ID_GETTER = User_.__ID_GETTER;

    /**
     * These ids come from the Property objects in User_ and follow its id numbers, not field
     * order; for example, login is 6 and qqName is 30.
     */
    private final static int __ID_login = User_.login.id;

    private final static int __ID_mobile = User_.mobile.id;
    private final static int __ID_email = User_.email.id;
    private final static int __ID_nickname = User_.nickname.id;
    private final static int __ID_qq = User_.qq.id;
    private final static int __ID_qqName = User_.qqName.id;
    private final static int __ID_wechat = User_.wechat.id;
    private final static int __ID_wechatName = User_.wechatName.id;
    private final static int __ID_weibo = User_.weibo.id;
    private final static int __ID_weiboName = User_.weiboName.id;
    private final static int __ID_avatar = User_.avatar.id;
    private final static int __ID_sign = User_.sign.id;
    private final static int __ID_sex = User_.sex.id;
    private final static int __ID_birthday = User_.birthday.id;
    private final static int __ID_province = User_.province.id;
    private final static int __ID_city = User_.city.id;
    private final static int __ID_jibi = User_.jibi.id;
    private final static int __ID_integral = User_.integral.id;
    private final static int __ID_vipDeadLine = User_.vipDeadLine.id;
    private final static int __ID_vip = User_.vip.id;
    private final static int __ID_exist = User_.exist.id;
    private final static int __ID_commentCount = User_.commentCount.id;
    private final static int __ID_sound = User_.sound.id;
    private final static int __ID_desktop = User_.desktop.id;
    private final static int __ID_desktopPath = User_.desktopPath.id;
    private final static int __ID_messageCount = User_.messageCount.id;
    private final static int __ID_downloadCount = User_.downloadCount.id;
    private final static int __ID_collectCount = User_.collectCount.id;
    private final static int __ID_vipLevel = User_.vipLevel.id;
    private final static int __ID_vipExperience = User_.vipExperience.id;
    private final static int __ID_vipProgress = User_.vipProgress.id;
    private final static int __ID_token = User_.token.id;


    public UserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, User_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(User entity) {
        // Delegates to UserIdGetter, which returns the primitive id unchanged.
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(User entity) {
        // Each string is paired with its property id, or with 0 when the string is null, so a null
        // field is sent without its id.
        String mobile = entity.getMobile();
        int __id2 = mobile != null ? __ID_mobile : 0;
        String email = entity.getEmail();
        int __id3 = email != null ? __ID_email : 0;
        String nickname = entity.getNickname();
        int __id4 = nickname != null ? __ID_nickname : 0;
        String qq = entity.getQq();
        int __id5 = qq != null ? __ID_qq : 0;
        // The first batch passes flag 1 to open the put and 0 in place of the id. Only the closing
        // call below passes the entity id and returns a result, so that call must stay last.
        collect400000(cursor, 0, 1, __id2, mobile, __id3, email, __id4, nickname, __id5, qq);
        String qqName = entity.getQqName();
        int __id6 = qqName != null ? __ID_qqName : 0;
        String wechat = entity.getWechat();
        int __id7 = wechat != null ? __ID_wechat : 0;
        String wechatName = entity.getWechatName();
        int __id8 = wechatName != null ? __ID_wechatName : 0;
        String weibo = entity.getWeibo();
        int __id9 = weibo != null ? __ID_weibo : 0;
        // Middle batches pass flag 0; each carries four more strings in property order.
        collect400000(cursor, 0, 0, __id6, qqName, __id7, wechat, __id8, wechatName, __id9, weibo);
        String weiboName = entity.getWeiboName();
        int __id10 = weiboName != null ? __ID_weiboName : 0;
        String avatar = entity.getAvatar();
        int __id11 = avatar != null ? __ID_avatar : 0;
        String sign = entity.getSign();
        int __id12 = sign != null ? __ID_sign : 0;
        String sex = entity.getSex();
        int __id13 = sex != null ? __ID_sex : 0;
        collect400000(cursor, 0, 0, __id10, weiboName, __id11, avatar, __id12, sign, __id13, sex);
        String birthday = entity.getBirthday();
        int __id14 = birthday != null ? __ID_birthday : 0;
        String province = entity.getProvince();
        int __id15 = province != null ? __ID_province : 0;
        String city = entity.getCity();
        int __id16 = city != null ? __ID_city : 0;
        String jibi = entity.getJibi();
        int __id17 = jibi != null ? __ID_jibi : 0;
        collect400000(cursor, 0, 0, __id14, birthday, __id15, province, __id16, city, __id17, jibi);
        String integral = entity.getIntegral();
        int __id18 = integral != null ? __ID_integral : 0;
        String vipDeadLine = entity.getVipDeadLine();
        int __id19 = vipDeadLine != null ? __ID_vipDeadLine : 0;
        String vip = entity.getVip();
        int __id20 = vip != null ? __ID_vip : 0;
        String exist = entity.getExist();
        int __id21 = exist != null ? __ID_exist : 0;
        collect400000(cursor, 0, 0, __id18, integral, __id19, vipDeadLine, __id20, vip, __id21, exist);
        String commentCount = entity.getCommentCount();
        int __id22 = commentCount != null ? __ID_commentCount : 0;
        String sound = entity.getSound();
        int __id23 = sound != null ? __ID_sound : 0;
        String desktop = entity.getDesktop();
        int __id24 = desktop != null ? __ID_desktop : 0;
        String desktopPath = entity.getDesktopPath();
        int __id25 = desktopPath != null ? __ID_desktopPath : 0;
        collect400000(cursor, 0, 0, __id22, commentCount, __id23, sound, __id24, desktop, __id25, desktopPath);
        String messageCount = entity.getMessageCount();
        int __id26 = messageCount != null ? __ID_messageCount : 0;
        String downloadCount = entity.getDownloadCount();
        int __id27 = downloadCount != null ? __ID_downloadCount : 0;
        String collectCount = entity.getCollectCount();
        int __id28 = collectCount != null ? __ID_collectCount : 0;
        String vipLevel = entity.getVipLevel();
        int __id29 = vipLevel != null ? __ID_vipLevel : 0;
        // This seventh batch of four ends the collect400000 chain at vipLevel.
        collect400000(cursor, 0, 0, __id26, messageCount, __id27, downloadCount, __id28, collectCount, __id29,
                vipLevel);
        String vipExperience = entity.getVipExperience();
        int __id30 = vipExperience != null ? __ID_vipExperience : 0;
        String vipProgress = entity.getVipProgress();
        int __id31 = vipProgress != null ? __ID_vipProgress : 0;
        String token = entity.getToken();
        int __id32 = token != null ? __ID_token : 0;

        // Flag 2 marks this as the closing call. The three remaining strings fill three of the
        // four string slots, with the fourth set to 0 and null. login goes in as 1 or 0 under its
        // property id, and the zeros fill unused numeric slots. Unlike SearchHistory, the id is a
        // primitive long passed as is, so a new User with id 0 gets a store-assigned id.
        long __assignedId = collect313311(cursor, entity.getId(), 2, __id30, vipExperience, __id31, vipProgress, __id32, token, 0, null, __ID_login, entity.getLogin() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0);
        // Writing the id back lets a later put of the same object update the stored record instead
        // of inserting a new one.
        entity.setId(__assignedId);
        return __assignedId;
    }

    @Internal
    static final class Factory implements CursorFactory<User> {
        /**
         * The store calls this for each transaction that needs a User cursor; User_ holds the
         * shared instance.
         */
        @Override
        public Cursor<User> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserCursor(tx, cursor, boxStore);
        }
    }
}
