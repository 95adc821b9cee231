package melnevex.libv3.ui.feature.book;

import melnevex.libv3.service.shop.BookInfo;
import melnevex.libv3.ui.feature.FeatureItemInfo;

/** A shop book, magazine issue or other item (BookInfo) as a shop list item. */
public class BookItem extends FeatureItemInfo {

    public BookItem(BookInfo info) {
        setContentType(info.getContentType());
        setIssueCode(info.getIssueCode());
        setHeadCode(info.getHeadCode());
        setTitle(info.getTitle());
        setImageUrl(info.getCoverUrl());
        setMatureContent(info.isMatureContent());
    }
}
