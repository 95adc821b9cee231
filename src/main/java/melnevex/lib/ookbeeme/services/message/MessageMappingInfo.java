package melnevex.lib.ookbeeme.services.message;

import java.io.Serializable;

/**
 * An image link of a message (MessageInfo.imageLinks); Serializable with its message, the app
 * reads nothing from it.
 */
public class MessageMappingInfo implements Serializable {

    private static final long serialVersionUID = 1L;
}
