// A cloud drifting across the level; a raining one (type 1) shows rain below it.
public final class Bird {
    Fama game;
    boolean active;
    boolean altFrame;
    int type;
    int x;
    int y;
    int rainTimer;
    int wait;
    private int dx;

    public Bird(Fama game) {
        this.game = game;
    }

    // Drifts in at height row after delay ticks, staggered by index; even clouds come from the
    // left, odd ones from the right.
    final void spawn(int speed, boolean raining, int delay, int index, int row) {
        // Dry clouds get type 0 when even and 2 when odd, so type 1 only ever marks rain.
        this.type = raining ? 1 : index % 2 * 2;
        this.dx = index % 2 == 0 ? speed : -speed;
        this.x = index % 2 == 0 ? -35 : 128;
        this.y = 10 + row * 10;
        // Index 2 with delay 10 waits 90 ticks; wait has to come out at 1 or more, or it counts
        // past zero instead of starting the cloud.
        this.wait = delay + index * 40;
        this.rainTimer = 0;
        this.active = false;
    }

    final void update() {
        if (!this.active) {
            if (--this.wait == 0) {
                this.active = true;
            }
            return;
        }
        this.x += this.dx;
        // Rain falls for 30 ticks of every 45; the dry cloud shows its other image meanwhile.
        this.rainTimer = (this.rainTimer + 1) % 45;
        this.altFrame = this.rainTimer >= 30;
        if (this.x < -35 || this.x > 128) {
            this.active = false;
        }
    }
}
