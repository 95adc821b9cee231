package melnevex.lib.ookbeeme.service.catalogapi.meta;

/**
 * One entry of a Disney book search (ListMetaDisneybookInfo); a book entry of the same shape as
 * MetaBookInfo.
 */
public class MetaDisneybookInfo extends MetaBookInfo {
}
