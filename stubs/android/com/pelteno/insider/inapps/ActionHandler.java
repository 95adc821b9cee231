// Stand-in for com.pelteno.insider.inapps.ActionHandler of the in-app messaging SDK (an outside
// service; no registry serves it): what an in-app's buttons, links and tap area call with the
// dismiss type to report, the action type and its value (a link, deep link or action name).
package com.pelteno.insider.inapps;

public interface ActionHandler {
    void onAction(int dismissType, int actionType, String value);
}
