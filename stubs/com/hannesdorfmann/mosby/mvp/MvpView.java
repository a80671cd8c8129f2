package com.hannesdorfmann.mosby.mvp;

/**
 * Stand-in for Mosby's MVP view marker interface (the served Mosby builds on the old support library).
 * Screens and widgets implement it to be handed to their presenter.
 */
public interface MvpView {
}
