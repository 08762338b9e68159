/*
 * Login screen contract: shows an error, toggles login progress, and opens the register or forgot
 * pages.
 */
package yolu.weirenmai.views;

import yolu.weirenmai.core.WrmView;

public interface LoginView extends WrmView {
    void showError(String loginName);
    void showLoginProgress();
    void hideLoginProgress();
    void showRegisterPage();
    void showForgotPage();
}
