// A storm cloud from level 15: it crosses to its tile, strikes it chainLength times, and goes.
public final class Drop {
    Fama game;
    boolean active;
    boolean fromRight;
    int index;
    int tileIndex;
    int chainLength;
    int state;
    int timer;
    int x;
    int y;

    public Drop(Fama game) {
        this.game = game;
    }

    final void update() {
        if (!this.active) {
            return;
        }
        // The lightning, drawn 10 px into the cloud, then lands on the tile.
        int goal = 64 + this.game.map.screenX[this.tileIndex] - 6;
        switch (this.state) {
            case 0:
                this.x += this.fromRight ? -2 : 2;
                // At 2 px a tick the cloud can pass goal, so it is snapped back onto it.
                if (this.fromRight ? this.x <= goal : this.x >= goal) {
                    this.x = goal;
                    this.state = 1;
                    this.timer = 0;
                }
                break;
            case 1:
                // Every tick the lightning shows strikes a hero standing on the tile.
                Player2 hero = this.game.levelStage.player;
                // A struck hero moves to state 14 or 15, so the ticks that follow don't hit it
                // again while it stays there.
                if (++this.timer % 5 != 0 && hero.tileIndex == this.tileIndex && hero.state < 8 && !hero.invincible) {
                    hero.state = this.fromRight ? 15 : 14;
                    hero.stateTimer = 0;
                }
                // A chainLength of 3 keeps the bolt for 15 ticks.
                if (this.timer >= this.chainLength * 5) {
                    this.state = 2;
                }
                break;
            default:
                this.x += this.fromRight ? -2 : 2;
                if (this.x < -35 || this.x > 128) {
                    this.active = false;
                }
        }
    }
}
