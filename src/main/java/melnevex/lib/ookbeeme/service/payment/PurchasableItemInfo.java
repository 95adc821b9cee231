package melnevex.lib.ookbeeme.service.payment;

/**
 * The purchasable item of PurchasableItemResponse; the app reads nothing from it.
 */
public class PurchasableItemInfo {
}
