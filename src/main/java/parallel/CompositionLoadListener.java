/*
 * Callback interface through which a composition is handed over after it loads.
 */
package parallel;

public interface CompositionLoadListener {

    void onCompositionLoaded(id composition);

}
