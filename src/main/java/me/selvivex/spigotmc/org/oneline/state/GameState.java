/*
 * Four plain constants with no fields or methods; ordinals follow declaration order.
 */
package me.selvivex.spigotmc.org.oneline.state;

public enum GameState {
    LOBBY,
    INGAME,
    RESTART,
    WARTUNG;
}
