/*
 * Exposes the home feed screen as MainActivity, taking all of its behaviour from
 * DefaultMainActivity.
 */
package com.obrovia.morgenstern.home_feed.activity;

public class MainActivity extends DefaultMainActivity {}
