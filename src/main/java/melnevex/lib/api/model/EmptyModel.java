/*
 * Type with no fields or state; every instance carries no data.
 */
package melnevex.lib.api.model;

public class EmptyModel {
    public EmptyModel(){

    }
}
