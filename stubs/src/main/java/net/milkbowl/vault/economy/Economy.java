// Stand-in of Vault's economy API (see README).
package net.milkbowl.vault.economy;

public interface Economy {
	void depositPlayer(String player, double amount);
	double getBalance(String player);
}
