// Stand-in for com.google.android.gms.analytics.HitBuilders (play-services-analytics, not served
// whole): builders for the parameter map of one hit, under Measurement Protocol parameter names.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

/**
 * Builders collect one hit's parameters, starting with its "&t" type; build() returns a copy of
 * the map.
 */
public class HitBuilders {

    public static class HitBuilder<T extends HitBuilder> {

        private final Map<String, String> params = new HashMap<>();
        private int productCount;

        @SuppressWarnings("unchecked")
        protected T put(String key, String value) {
            params.put(key, value);
            return (T) this;
        }

        public T setCustomDimension(int index, String dimension) {
            return put("&cd" + index, dimension);
        }

        public T setNewSession() {
            return put("&sc", "start");
        }

        @SuppressWarnings("unchecked")
        public T addProduct(Product product) {
            // Numbered from 1 in add order: the second product gets prefix "&pr2".
            productCount++;
            params.putAll(product.build("&pr" + productCount));
            return (T) this;
        }

        @SuppressWarnings("unchecked")
        public T setProductAction(ProductAction action) {
            params.putAll(action.build());
            return (T) this;
        }

        public Map<String, String> build() {
            return new HashMap<>(params);
        }
    }

    public static class ScreenViewBuilder extends HitBuilder<ScreenViewBuilder> {

        public ScreenViewBuilder() {
            put("&t", "screenview");
        }
    }

    public static class EventBuilder extends HitBuilder<EventBuilder> {

        public EventBuilder() {
            put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            return put("&ec", category);
        }

        public EventBuilder setAction(String action) {
            return put("&ea", action);
        }

        public EventBuilder setLabel(String label) {
            return put("&el", label);
        }

        public EventBuilder setValue(long value) {
            return put("&ev", String.valueOf(value));
        }
    }
}
