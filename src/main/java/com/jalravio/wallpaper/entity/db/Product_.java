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
   * Must equal the entity id 13 given to "Product" in MyObjectBox.getModel.
   */
  public static final int __ENTITY_ID = 13;

  public static final Class<Product> __ENTITY_CLASS = Product.class;

  public static final CursorFactory<Product> __CURSOR_FACTORY = new ProductCursor.Factory();

  @Internal
  static final ProductIdGetter __ID_GETTER = new ProductIdGetter();

  public final static Product_ __INSTANCE = new Product_();

  /**
   * The first index is the position, 0, and the second is the model id, 1. The "true" marks this
   * as the id property.
   */
  public final static Property id = new Property(0, 1, long.class, "id", true, "id");

  public final static Property title = new Property(1, 2, String.class, "title");

  public final static Property displayName = new Property(2, 3, String.class, "displayName");

  public final static Property mimeType = new Property(3, 4, String.class, "mimeType");

  public final static Property thumb = new Property(4, 5, String.class, "thumb");

  /**
   * type is the only int field. It sits at position 5 with model id 6, so the index is always one
   * below the id for every property here.
   */
  public final static Property type = new Property(5, 6, int.class, "type");

  public final static Property commentCount = new Property(6, 7, String.class, "commentCount");

  public final static Property inventedCommentCount = new Property(7, 8, String.class, "inventedCommentCount");

  public final static Property downloadCount = new Property(8, 9, String.class, "downloadCount");

  public final static Property price = new Property(9, 10, String.class, "price");

  public final static Property videoUrl = new Property(10, 11, String.class, "videoUrl");

  public final static Property downLoadUrl = new Property(11, 12, String.class, "downLoadUrl");

  public final static Property starCount = new Property(12, 13, String.class, "starCount");

  public final static Property star = new Property(13, 14, String.class, "star");

  public final static Property zanCount = new Property(14, 15, String.class, "zanCount");

  public final static Property zan = new Property(15, 16, String.class, "zan");

  public final static Property shareCount = new Property(16, 17, String.class, "shareCount");

  public final static Property buy = new Property(17, 18, String.class, "buy");

  public final static Property money_type = new Property(18, 19, String.class, "money_type");

  public final static Property status = new Property(19, 20, String.class, "status");

  public final static Property vip = new Property(20, 21, String.class, "vip");

  public final static Property inventedCollectCount = new Property(21, 22, String.class, "inventedCollectCount");

  public final static Property inventedShareCount = new Property(22, 23, String.class, "inventedShareCount");

  public final static Property inventedZanCount = new Property(23, 24, String.class, "inventedZanCount");

  public final static Property download = new Property(24, 25, String.class, "download");

  public final static Property local = new Property(25, 26, String.class, "local");

  /**
   * The order must follow each Property's first constructor argument, since that value is its
   * position in this array.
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

  public final static Property __ID_PROPERTY = id;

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
