/*
 * Injection entry point the base fragment calls on its generated component.
 */
package app.ui.wiring;

import com.bravevan.myapplication.compose.articles.home.HomeFragment;

public interface HomeFragmentInjector {
    void injectHomeFragment(HomeFragment homeFragment);
}
