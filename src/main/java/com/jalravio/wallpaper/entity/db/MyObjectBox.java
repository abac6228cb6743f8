/*
 * Describes the database schema for twelve entity types and hands it to ObjectBox. builder()
 * creates a BoxStoreBuilder from the bytes that getModel() produces, then registers each entity's
 * generated info object. getModel() first records the last-used entity, index and relation ids. It
 * then declares every entity with its numeric id and uid, and each property with its id, uid, type
 * code and optional flags. These id/uid pairs match the generated *_ classes: Product_ uses entity
 * id 13 and property ids 1 to 26, the same as the Product block below.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

/**
 * ObjectBox源自动生成
 *
 */

public class MyObjectBox {

    /**
     * Registers one generated info object per entity block in getModel(), twelve in both;
     * Product_.__INSTANCE carries entity id 13, the id the Product block declares.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Banner_.__INSTANCE);
        builder.entity(Classify_.__INSTANCE);
        builder.entity(Comment_.__INSTANCE);
        builder.entity(Config_.__INSTANCE);
        builder.entity(DownLoad_.__INSTANCE);
        builder.entity(HotConfig_.__INSTANCE);
        builder.entity(JWSConfig_.__INSTANCE);
        builder.entity(Message_.__INSTANCE);
        builder.entity(MoneyFlow_.__INSTANCE);
        builder.entity(Product_.__INSTANCE);
        builder.entity(SearchHistory_.__INSTANCE);
        builder.entity(User_.__INSTANCE);
        return builder;
    }

    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // Each last* call repeats the highest pair in use. lastEntityId matches JWSConfig's id(14,
        // ...), lastIndexId matches the index on DownLoad's toOneId, and lastRelationId matches
        // Comment's child relation. Entity ids 2 and 12 are absent, so 14 is the maximum id and
        // not a count of entities.
        modelBuilder.lastEntityId(14, 3850722047997262908L);
        modelBuilder.lastIndexId(1, 3087988756170092725L);
        modelBuilder.lastRelationId(1, 822043820883996613L);

        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("Banner");
        // lastPropertyId repeats the id/uid of the entity's highest property, here type (4). Every
        // block but MoneyFlow follows this, so a new property takes a new id above it and this
        // call moves up to match.
        entityBuilder.id(3, 7073696717004984604L).lastPropertyId(4, 4866328906610203972L);
        
        // The id property carries flags 129 here (a primitive long id), while most entities use
        // 131 (a Long id). ObjectBox 2.x refuses NOT_NULL (4) on an id property.
        entityBuilder.property("id", 6).id(1, 2273551253410228131L).flags(129);
        // Type code 9 marks string fields: Product_ pairs the code-9 properties with String.class,
        // while code 6 pairs with long and code 5 with int.
        entityBuilder.property("image", 9).id(2, 2259958582726700112L);
        entityBuilder.property("val", 9).id(3, 5481635454938731625L); 
        entityBuilder.property("type", 9).id(4, 4866328906610203972L); 
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("Classify");
        entityBuilder.id(4, 7386090473093663642L).lastPropertyId(5, 8344848251976336665L);
        entityBuilder.property("id", 6).id(1, 2998471178608140876L).flags(131);
        entityBuilder.property("title", 9).id(2, 5053154917497833169L);
        entityBuilder.property("subTitle", 9).id(3, 7560835053595469897L);
        entityBuilder.property("cover", 9).id(4, 9154458181841010467L);
        entityBuilder.property("type", 9).id(5, 8344848251976336665L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Comment");
        entityBuilder.id(9, 8988791036835425949L).lastPropertyId(2, 842788409738359172L);
        // Only Comment, DownLoad and MoneyFlow set an entity-level flag, each with value 1.
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 7794544352243330268L).flags(131);
        entityBuilder.property("content", 9).id(2, 842788409738359172L);
        // The relation's target pair (9, 8988791036835425949L) equals Comment's own id/uid above,
        // so child links Comment objects to other Comment objects; its relation id 1 is the one
        // lastRelationId records.
        entityBuilder.relation("child", 1, 822043820883996613L, 9, 8988791036835425949L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Config");
        entityBuilder.id(11, 3593415714636264253L).lastPropertyId(3, 4810400463640901141L);
        entityBuilder.property("id", 6).id(1, 3829264429692525524L).flags(131);
        entityBuilder.property("key", 9).id(2, 6705910709423011827L);
        entityBuilder.property("value", 9).id(3, 4810400463640901141L);
        entityBuilder.entityDone();

        entityBuilder = modelBuilder.entity("DownLoad");
        entityBuilder.id(10, 2595141456522985674L).lastPropertyId(2, 5544105474704063379L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 6512247721116580661L).flags(131);
        
        // Unlike the plain properties, this one names a target entity, Product (entity 13), and a
        // field name, toOne, and uses type code 11. It is the only property with an indexId, index
        // 1, which lastIndexId records. Its flags 1548 add up as 1024 + 512 + 8 + 4, so they
        // include the 4 bit that the int and boolean fields set via flags(4).
        entityBuilder.property("toOneId", "Product", "toOne", 11).id(2, 5544105474704063379L)
                .flags(1548).indexId(1, 3087988756170092725L);

        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("HotConfig");
        entityBuilder.id(8, 4061404664970116523L).lastPropertyId(2, 3914323932661627526L);
        entityBuilder.property("id", 6).id(1, 2042709534140554973L).flags(131);
        entityBuilder.property("name", 9).id(2, 3914323932661627526L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("JWSConfig");
        entityBuilder.id(14, 3850722047997262908L).lastPropertyId(4, 91990862154430251L);
        // Property ids here are 2 and 4 rather than consecutive; the id, not the declaration
        // order, identifies a property, and lastPropertyId follows the highest one, 4.
        entityBuilder.property("id", 6).id(2, 857407895108393547L).flags(129);
        entityBuilder.property("lastVersionCode", 5).id(4, 91990862154430251L).flags(4);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Message");
        entityBuilder.id(5, 4135202648464190659L).lastPropertyId(4, 2351298091272961396L);
        entityBuilder.property("id", 6).id(1, 4861169466590210787L).flags(131);
        entityBuilder.property("title", 9).id(2, 7646553322551761009L);
        entityBuilder.property("read", 9).id(3, 344273381666765775L);
        entityBuilder.property("content", 9).id(4, 2351298091272961396L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("MoneyFlow");
        // lastPropertyId records 7 although the declared properties stop at remark, id 6, so the
        // next property added here takes an id above 7.
        entityBuilder.id(6, 3298293640830137448L).lastPropertyId(7, 3290098692640828744L);
        entityBuilder.flags(1);
        entityBuilder.property("id", 6).id(1, 3443609619021772034L).flags(131);
        entityBuilder.property("moneyType", 9).id(2, 224076789154156129L);
        entityBuilder.property("price", 9).id(3, 7727388463420162219L);
        entityBuilder.property("status", 9).id(4, 4287557418488449568L);
        entityBuilder.property("time", 9).id(5, 2652945534089224236L);
        entityBuilder.property("remark", 9).id(6, 1603509887143473550L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("Product");
        // Property ids 1 to 26 run in order and match the ids of the Property fields in Product_,
        // which ProductCursor reads. type (id 6) is the only field besides id that is not a
        // string; it is an int with flags(4).
        entityBuilder.id(13, 3726630456897694217L).lastPropertyId(26, 6711310889604761288L);
        entityBuilder.property("id", 6).id(1, 1918767820911211576L).flags(129);
        entityBuilder.property("title", 9).id(2, 3970090084323096003L);
        entityBuilder.property("displayName", 9).id(3, 2470788732698442874L);
        entityBuilder.property("mimeType", 9).id(4, 8939613230892450138L);
        entityBuilder.property("thumb", 9).id(5, 8862735355944136840L);
        entityBuilder.property("type", 5).id(6, 2812950313329396854L).flags(4);
        entityBuilder.property("commentCount", 9).id(7, 5078133786583118181L);
        entityBuilder.property("inventedCommentCount", 9).id(8, 4106273457189397708L);
        entityBuilder.property("downloadCount", 9).id(9, 5632693866712220317L);
        entityBuilder.property("price", 9).id(10, 5813869868340644423L);
        entityBuilder.property("videoUrl", 9).id(11, 1952851878133709616L);
        entityBuilder.property("downLoadUrl", 9).id(12, 3685419702184200701L);
        entityBuilder.property("starCount", 9).id(13, 4816125844804320246L);
        entityBuilder.property("star", 9).id(14, 1295479322685979673L);
        entityBuilder.property("zanCount", 9).id(15, 3020603476695382235L);
        entityBuilder.property("zan", 9).id(16, 2829603894316575729L);
        entityBuilder.property("shareCount", 9).id(17, 3558557154845522680L);
        entityBuilder.property("buy", 9).id(18, 8967029970058673654L);
        entityBuilder.property("money_type", 9).id(19, 515832744911027901L);
        entityBuilder.property("status", 9).id(20, 7970255387505728435L);
        entityBuilder.property("vip", 9).id(21, 4228866386197775097L);
        entityBuilder.property("inventedCollectCount", 9).id(22, 929675998015889728L);
        entityBuilder.property("inventedShareCount", 9).id(23, 8994324253198388380L);
        entityBuilder.property("inventedZanCount", 9).id(24, 7535723889481918630L);
        entityBuilder.property("download", 9).id(25, 8751034871569464404L);
        entityBuilder.property("local", 9).id(26, 6711310889604761288L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("SearchHistory");
        entityBuilder.id(7, 7353547670567503491L).lastPropertyId(2, 6227740812068224317L);
        // This id carries flags 3, without the 128 bit that 129 and 131 on every other id property
        // include.
        entityBuilder.property("id", 6).id(1, 6970259046865364939L).flags(3);
        entityBuilder.property("value", 9).id(2, 6227740812068224317L);
        entityBuilder.entityDone();
        entityBuilder = modelBuilder.entity("User");
        // Property ids are sparse: id is 7, ids 1 to 5, 24, 36 and 37 are unused, and
        // lastPropertyId follows the highest, token at 41. Declaration order differs from id
        // order; for example, qqName (30) sits right after qq (11).
        entityBuilder.id(1, 5133896770160986578L).lastPropertyId(41, 7357235883871779129L);
        entityBuilder.property("id", 6).id(7, 8321162348111405689L).flags(129);
        entityBuilder.property("login", 1).id(6, 4955214361302288023L).flags(4);
        entityBuilder.property("mobile", 9).id(8, 5067532486162179143L);
        entityBuilder.property("email", 9).id(9, 6036679971793844691L);
        entityBuilder.property("nickname", 9).id(10, 4259909466988126502L);
        entityBuilder.property("qq", 9).id(11, 8081300018184729666L);
        entityBuilder.property("qqName", 9).id(30, 5091913585008433653L);
        entityBuilder.property("wechat", 9).id(12, 4605626192521338237L);
        entityBuilder.property("wechatName", 9).id(31, 5690186783674905771L);
        entityBuilder.property("weibo", 9).id(13, 1158605922267746915L);
        entityBuilder.property("weiboName", 9).id(32, 1044098508449001941L);
        entityBuilder.property("avatar", 9).id(14, 6280268145953908545L);
        entityBuilder.property("sign", 9).id(15, 2266064306680280416L);
        entityBuilder.property("sex", 9).id(16, 7215830355375946035L);
        entityBuilder.property("birthday", 9).id(17, 3540960458212604685L);
        entityBuilder.property("province", 9).id(18, 3326212480292427304L);
        entityBuilder.property("city", 9).id(19, 1238271389714524505L);
        entityBuilder.property("jibi", 9).id(20, 7309292480746719411L);
        entityBuilder.property("integral", 9).id(21, 4426923792341708283L);
        entityBuilder.property("vipDeadLine", 9).id(22, 4703085627873604828L);
        entityBuilder.property("vip", 9).id(23, 1712074233827506432L);
        entityBuilder.property("exist", 9).id(25, 1671940116867457647L);
        entityBuilder.property("commentCount", 9).id(26, 2373830480820064729L);
        entityBuilder.property("sound", 9).id(27, 2664516198675185876L);
        entityBuilder.property("desktop", 9).id(28, 1921867164920939455L);
        entityBuilder.property("desktopPath", 9).id(29, 1558210014175282140L);
        entityBuilder.property("messageCount", 9).id(33, 7870203112035858888L);
        entityBuilder.property("downloadCount", 9).id(34, 5695889708309720474L);
        entityBuilder.property("collectCount", 9).id(35, 5402084212315076925L);
        entityBuilder.property("vipLevel", 9).id(38, 6402541948213361021L);
        entityBuilder.property("vipExperience", 9).id(39, 5312724088496027105L);
        entityBuilder.property("vipProgress", 9).id(40, 8997728827866802099L);
        entityBuilder.property("token", 9).id(41, 7357235883871779129L);
        entityBuilder.entityDone();
        // build() turns the accumulated model into the byte array that builder() passes to the
        // BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
