/*
 * Carries no state; its instances serve only as entries in SessionManager's listener list.
 */
package melnevex.libv3.service.session;

public class SessionMarker
{
}
