// Stands in for the share SDK's dialog themes.
package cn.sharesdk.onekeyshare;

public enum OnekeyShareTheme {
	CLASSIC
}
