package melnevex.libv3.servicev4.shop.detail.magazine.model;

import melnevex.libv3.servicev4.shop.detail.DetailPerson;

/**
 * The publisher of a magazine, with the link of the list of its titles.
 */
public class MagazineDetailPublisher extends DetailPerson {
}
