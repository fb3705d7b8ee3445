// The power-up from level 9: it shows on a tile for a while, and a hero standing on it is powered.
public final class Helper {
    Fama game;
    boolean visible;
    // Ticks left while visible; while hidden it counts up to the next showing.
    int count;
    int id;
    int kind;
    int x;
    int y;
    int targetX;
    int targetY;

    public Helper(Fama game) {
        this.game = game;
    }

    final void update() {
        LevelStage stage = this.game.levelStage;
        if (this.visible) {
            // kind steps through 0 to 4, one step per 3 ticks; a count of 14 gives 4.
            this.kind = this.count / 3 % 5;
            if (--this.count <= 0) {
                this.visible = false;
            }
        } else if (++this.count >= 100 && !stage.player.powered) {
            int[] cells = this.game.map.cells;
            do {
                this.id = Math.abs(stage.random.nextInt()) % cells.length;
            } while (cells[this.id] < 1 || cells[this.id] > 3 || this.id == stage.player.tileIndex);
            this.x = 64 + this.game.map.screenX[this.id] + 6;
            this.y = this.game.map.screenY[this.id] + 4;
            this.targetX = this.x;
            this.targetY = this.y;
            this.count = 150;
            this.visible = true;
        }
    }
}
