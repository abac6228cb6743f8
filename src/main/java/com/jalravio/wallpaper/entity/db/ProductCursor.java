/*
 * Writes Product objects into the ObjectBox store. Product_ hands out the nested Factory, which
 * ObjectBox calls to wrap a native cursor handle inside a transaction as a ProductCursor. put()
 * reads each field through Product's getters and sends the fields to native code in batches, keyed
 * by property ids cached from Product_. It then writes the assigned id back onto the object, and
 * getId() delegates to the same id getter that Product_ exposes.
 */
package com.jalravio.wallpaper.entity.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.annotation.apihint.Internal;
import io.objectbox.internal.CursorFactory;

public final class ProductCursor extends Cursor<Product> {
  /**
   * Shared with Product_, so both read the id through Product.getId().
   */
  private final static Product_.ProductIdGetter ID_GETTER = Product_.__ID_GETTER;


  /**
   * Property ids are copied from Product_ when the class loads; for example, __ID_title is 2 and
   * __ID_type is 6. There is none for id because put() passes the id as the key of its final
   * collect call.
   */
  private final static int __ID_title = Product_.title.id;
  private final static int __ID_displayName = Product_.displayName.id;
  private final static int __ID_mimeType = Product_.mimeType.id;
  private final static int __ID_thumb = Product_.thumb.id;
  private final static int __ID_commentCount = Product_.commentCount.id;
  private final static int __ID_inventedCommentCount = Product_.inventedCommentCount.id;
  private final static int __ID_downloadCount = Product_.downloadCount.id;
  private final static int __ID_price = Product_.price.id;
  private final static int __ID_videoUrl = Product_.videoUrl.id;
  private final static int __ID_downLoadUrl = Product_.downLoadUrl.id;
  private final static int __ID_starCount = Product_.starCount.id;
  private final static int __ID_star = Product_.star.id;
  private final static int __ID_zanCount = Product_.zanCount.id;
  private final static int __ID_zan = Product_.zan.id;
  private final static int __ID_shareCount = Product_.shareCount.id;
  private final static int __ID_buy = Product_.buy.id;
  private final static int __ID_money_type = Product_.money_type.id;
  private final static int __ID_status = Product_.status.id;
  private final static int __ID_vip = Product_.vip.id;
  private final static int __ID_inventedCollectCount = Product_.inventedCollectCount.id;
  private final static int __ID_inventedShareCount = Product_.inventedShareCount.id;
  private final static int __ID_inventedZanCount = Product_.inventedZanCount.id;
  private final static int __ID_download = Product_.download.id;
  private final static int __ID_local = Product_.local.id;
  private final static int __ID_type = Product_.type.id;

  public ProductCursor(Transaction tx, long cursor, BoxStore boxStore) {
    super(tx, cursor, Product_.__INSTANCE, boxStore);
  }

  @Internal
  static final class Factory implements CursorFactory<Product> {
    @Override
    public Cursor<Product> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
      return new ProductCursor(tx, cursor, boxStore);
    }
  }

  @Override
  public final long getId(Product entity) {
    return ID_GETTER.getId(entity);
  }

  /**
   * Puts an object into its box.
   *
   * @return The ID of the object within its box.
   */
  @Override
  public final long put(Product entity) {
    String title = entity.getTitle();
    // A null string maps to property id 0 instead of its real id, which marks that slot as empty,
    // so the field is simply not stored. For example, title "A" sends (2, "A"), while a null title
    // sends (0, null).
    int __id1 = title != null ? __ID_title : 0;
    String displayName = entity.getDisplayName();
    int __id2 = displayName != null ? __ID_displayName : 0;
    String mimeType = entity.getMimeType();
    int __id3 = mimeType != null ? __ID_mimeType : 0;
    String thumb = entity.getThumb();
    int __id4 = thumb != null ? __ID_thumb : 0;
    String commentCount = entity.getCommentCount();
    int __id5 = commentCount != null ? __ID_commentCount : 0;
    String inventedCommentCount = entity.getInventedCommentCount();
    int __id6 = inventedCommentCount != null ? __ID_inventedCommentCount : 0;
    String downloadCount = entity.getDownloadCount();
    int __id7 = downloadCount != null ? __ID_downloadCount : 0;
    String price = entity.getPrice();
    int __id8 = price != null ? __ID_price : 0;
    String videoUrl = entity.getVideoUrl();
    int __id9 = videoUrl != null ? __ID_videoUrl : 0;
    String downLoadUrl = entity.getDownLoadUrl();
    int __id10 = downLoadUrl != null ? __ID_downLoadUrl : 0;
    String starCount = entity.getStarCount();
    int __id11 = starCount != null ? __ID_starCount : 0;
    String star = entity.getStar();
    int __id12 = star != null ? __ID_star : 0;
    String zanCount = entity.getZanCount();
    int __id13 = zanCount != null ? __ID_zanCount : 0;
    String zan = entity.getZan();
    int __id14 = zan != null ? __ID_zan : 0;
    String shareCount = entity.getShareCount();
    int __id15 = shareCount != null ? __ID_shareCount : 0;
    String buy = entity.getBuy();
    int __id16 = buy != null ? __ID_buy : 0;
    String money_type = entity.getMoney_type();
    int __id17 = money_type != null ? __ID_money_type : 0;
    String status = entity.getStatus();
    int __id18 = status != null ? __ID_status : 0;
    String vip = entity.getVip();
    int __id19 = vip != null ? __ID_vip : 0;
    String inventedCollectCount = entity.getInventedCollectCount();
    int __id20 = inventedCollectCount != null ? __ID_inventedCollectCount : 0;
    String inventedShareCount = entity.getInventedShareCount();
    int __id21 = inventedShareCount != null ? __ID_inventedShareCount : 0;
    String inventedZanCount = entity.getInventedZanCount();
    int __id22 = inventedZanCount != null ? __ID_inventedZanCount : 0;
    String download = entity.getDownload();
    int __id23 = download != null ? __ID_download : 0;
    String local = entity.getLocal();
    int __id24 = local != null ? __ID_local : 0;

    // The twenty-four strings go out four per call in six calls. Only this first call passes flag
    // 1 and only the final call passes flag 2, with 0 as key and flags in between, so the calls
    // keep this order with the id-bearing call last.
    collect400000(cursor, 0, 1, __id1, title, __id2, displayName, __id3, mimeType, __id4, thumb);
    collect400000(cursor, 0, 0, __id5, commentCount, __id6, inventedCommentCount, __id7, downloadCount, __id8, price);
    collect400000(cursor, 0, 0, __id9, videoUrl, __id10, downLoadUrl, __id11, starCount, __id12, star);
    collect400000(cursor, 0, 0, __id13, zanCount, __id14, zan, __id15, shareCount, __id16, buy);
    collect400000(cursor, 0, 0, __id17, money_type, __id18, status, __id19, vip, __id20, inventedCollectCount);
    collect400000(cursor, 0, 0, __id21, inventedShareCount, __id22, inventedZanCount, __id23, download, __id24, local);

    // The final call carries the object's current id as key plus type, the only int field, with
    // every unused slot zeroed. It returns the id the store used, so a new Product with id 0 gets
    // a fresh id, and setId records it so a later put updates rather than inserts.
    long __assignedId = collect004000(cursor, entity.getId(), 2, __ID_type, entity.getType(), 0, 0, 0, 0, 0, 0);
    entity.setId(__assignedId);
    return __assignedId;
  }
}
