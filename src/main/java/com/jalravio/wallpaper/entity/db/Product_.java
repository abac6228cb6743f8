/*
 * Describes the Product entity to ObjectBox. Static constants hold its name, entity id 13, class,
 * cursor factory, id getter and one Property per field. The EntityInfo getters return those
 * constants unchanged. ProductCursor reads its property ids from these fields, and the ids match
 * the Product block in MyObjectBox's model.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "Product". Can be used for QueryBuilder and for referencing DB names.
 */
public final class Product_ implements EntityInfo<Product> {

  public static final String __ENTITY_NAME = "Product";

  public static final String __DB_NAME = "Product";

  /**
   * Equals the entity id that MyObjectBox's model gives Product and that builder() registers
   * through __INSTANCE.
   */
  public static final int __ENTITY_ID = 13;

  public static final Class<Product> __ENTITY_CLASS = Product.class;

  public static final CursorFactory<Product> __CURSOR_FACTORY = new ProductCursor.Factory();

  @Internal
  static final ProductIdGetter __ID_GETTER = new ProductIdGetter();

  /**
   * This must stay above the Property fields: each Property passes __INSTANCE to its constructor,
   * and Java runs static initializers top to bottom, so placing it below them would hand them
   * null.
   */
  public final static Product_ __INSTANCE = new Product_();

  /**
   * The arguments are the entity info, the ordinal (position in __ALL_PROPERTIES), the property id
   * from the model, the Java type, the name, an id marker that is true only here, and a second
   * name. Ordinals run 0 to 25 and ids 1 to 26, so each id is its ordinal plus one.
   */
  public final static Property<Product> id = new Property<>(Product_.__INSTANCE, 0, 1, long.class, "id", true, "id");

  public final static Property<Product> title = new Property<>(Product_.__INSTANCE, 1, 2, String.class, "title");

  public final static Property<Product> displayName = new Property<>(Product_.__INSTANCE, 2, 3, String.class, "displayName");

  public final static Property<Product> mimeType = new Property<>(Product_.__INSTANCE, 3, 4, String.class, "mimeType");

  public final static Property<Product> thumb = new Property<>(Product_.__INSTANCE, 4, 5, String.class, "thumb");

  /**
   * type sits at ordinal 5, id 6, as in the model, even though ProductCursor writes it last; the
   * order here follows the model ids, not the write order.
   */
  public final static Property<Product> type = new Property<>(Product_.__INSTANCE, 5, 6, int.class, "type");

  public final static Property<Product> commentCount = new Property<>(Product_.__INSTANCE, 6, 7, String.class, "commentCount");

  public final static Property<Product> inventedCommentCount = new Property<>(Product_.__INSTANCE, 7, 8, String.class, "inventedCommentCount");

  public final static Property<Product> downloadCount = new Property<>(Product_.__INSTANCE, 8, 9, String.class, "downloadCount");

  public final static Property<Product> price = new Property<>(Product_.__INSTANCE, 9, 10, String.class, "price");

  public final static Property<Product> videoUrl = new Property<>(Product_.__INSTANCE, 10, 11, String.class, "videoUrl");

  public final static Property<Product> downLoadUrl = new Property<>(Product_.__INSTANCE, 11, 12, String.class, "downLoadUrl");

  public final static Property<Product> starCount = new Property<>(Product_.__INSTANCE, 12, 13, String.class, "starCount");

  public final static Property<Product> star = new Property<>(Product_.__INSTANCE, 13, 14, String.class, "star");

  public final static Property<Product> zanCount = new Property<>(Product_.__INSTANCE, 14, 15, String.class, "zanCount");

  public final static Property<Product> zan = new Property<>(Product_.__INSTANCE, 15, 16, String.class, "zan");

  public final static Property<Product> shareCount = new Property<>(Product_.__INSTANCE, 16, 17, String.class, "shareCount");

  public final static Property<Product> buy = new Property<>(Product_.__INSTANCE, 17, 18, String.class, "buy");

  public final static Property<Product> money_type = new Property<>(Product_.__INSTANCE, 18, 19, String.class, "money_type");

  public final static Property<Product> status = new Property<>(Product_.__INSTANCE, 19, 20, String.class, "status");

  public final static Property<Product> vip = new Property<>(Product_.__INSTANCE, 20, 21, String.class, "vip");

  public final static Property<Product> inventedCollectCount = new Property<>(Product_.__INSTANCE, 21, 22, String.class, "inventedCollectCount");

  public final static Property<Product> inventedShareCount = new Property<>(Product_.__INSTANCE, 22, 23, String.class, "inventedShareCount");

  public final static Property<Product> inventedZanCount = new Property<>(Product_.__INSTANCE, 23, 24, String.class, "inventedZanCount");

  public final static Property<Product> download = new Property<>(Product_.__INSTANCE, 24, 25, String.class, "download");

  public final static Property<Product> local = new Property<>(Product_.__INSTANCE, 25, 26, String.class, "local");

  /**
   * Lists the properties in ordinal order and has to come after their declarations, or static
   * initialization would fill it with null entries.
   */
  public final static Property[] __ALL_PROPERTIES = new Property[]{
      id,
      title,
      displayName,
      mimeType,
      thumb,
      type,
      commentCount,
      inventedCommentCount,
      downloadCount,
      price,
      videoUrl,
      downLoadUrl,
      starCount,
      star,
      zanCount,
      zan,
      shareCount,
      buy,
      money_type,
      status,
      vip,
      inventedCollectCount,
      inventedShareCount,
      inventedZanCount,
      download,
      local
  };

  /**
   * Points at id, the only Property built with the id marker set to true.
   */
  public final static Property __ID_PROPERTY = id;

  /**
   * Each EntityInfo getter returns a static constant, so every call yields the same shared object.
   */
  @Override
  public String getEntityName() {
    return __ENTITY_NAME;
  }

  @Override
  public int getEntityId() {
    return __ENTITY_ID;
  }

  @Override
  public Class<Product> getEntityClass() {
    return __ENTITY_CLASS;
  }

  @Override
  public String getDbName() {
    return __DB_NAME;
  }

  @Override
  public Property[] getAllProperties() {
    return __ALL_PROPERTIES;
  }

  @Override
  public Property getIdProperty() {
    return __ID_PROPERTY;
  }

  @Override
  public IdGetter<Product> getIdGetter() {
    return __ID_GETTER;
  }

  @Override
  public CursorFactory<Product> getCursorFactory() {
    return __CURSOR_FACTORY;
  }

  @Internal
  static final class ProductIdGetter implements IdGetter<Product> {
    @Override
    public long getId(Product object) {
      return object.getId();
    }
  }

}
