/*
 * Simulates one enemy trooper: spawn puts it at the given x and y 56, and each move call drops it,
 * opens the chute and lands it on a ground slot chosen by the canvas. Once the canvas reports the
 * round resolved, an armed landed trooper walks toward a target x that depends on facing and mode;
 * in mode 4 it climbs to a final spot and calls the canvas's startBombingRun. draw flips the enemy
 * image when facing is "left".
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

public final class Paratrooper extends Sprite {

    public int currentX; //paratrooper co-ordinates
    public int currentY = 56; //fixed y
    public boolean active = false;//active flag
    public boolean landed = false;//has landed?
    public AirAttackCanvas stage; //reference to main canvas
    public boolean armed = false;//troop is armed?
    public boolean descending = true; //descending?
    public int glideSpeed = 6; //speed
    public int descentSpeed = 7; //speed
    public int frameHeight = 40; //sprite dimensions
    public int frameWidth = 25;
    public String facing = ""; //facing direction
    /**
     * Selects the walk after landing, 1 to 4; any other value leaves a landed trooper still.
     */
    public int mode = 0; //movement mode

    public Paratrooper(AirAttackCanvas aThis) {
        stage = aThis; //our handle
        height = frameHeight; //set dimensions
        width = frameWidth;
    }

    /**
     * Only position, active and landed are reset; descending is restored by deactivate, and
     * facing, mode and armed keep their values.
     */
    public final void spawn(int startx) //initialize movement
    {
        currentX = startx; //set co-ordinates
        currentY = 56;
        active = true; //set parameters
        landed = false;
        super.setPosition(currentX, currentY); //set sprite position
    }

    public final void draw(Graphics g) //draw troop
    {
        DirectGraphics dg = DirectUtils.getDirectGraphics(g);

        if (facing.equals("left")) {
            dg.drawImage(stage.enemyImage, currentX, currentY,
                    Graphics.LEFT | Graphics.TOP,
                    DirectGraphics.FLIP_HORIZONTAL);
        } else {
            dg.drawImage(stage.enemyImage, currentX, currentY,
                    Graphics.LEFT | Graphics.TOP,
                    0);
        }
    }

    /**
     * Falling trace: from y 56 it moves 7 per call to 105, which is over 100, so it is lifted by
     * 15 to 90 and continues at glideSpeed 6; it reaches 258 after 28 more calls and lands.
     * Landing happens only while stage.roundResolved is false; otherwise it keeps falling.
     */
    public final void move() //advance
    {//is not landed
        if (!landed) //advance on y based on the state
        {
            if (descending) {
                currentY = currentY + descentSpeed;
            } else {
                currentY = currentY + glideSpeed;
            } //check if we need to open the parachute
            if (descending && currentY > 100) {
                currentY = currentY - 15;
                descending = false;
            } //reset position
            super.setPosition(currentX, currentY); //check landing
            if (currentY > 255 && !stage.roundResolved) {
                // allocateSlot decides the landing x; the facing set below then selects which walk
                // targets apply.
                currentX = stage.allocateSlot(currentX); //landing position
                currentY = 280; //position on the ground

                landed = true; //landed safe

                if (currentX <= 100) {
                    facing = "left"; //set facing direction
                } else {
                    facing = "right";
                }

            }
        } else {//landed
            if (stage.roundResolved) //check if the round is over
            //which means we can start retal

            {
                // Facing left, troopers step right one pixel per call toward x 80 in mode 1, 60 in
                // mode 2 or 50 in modes 3 and 4; facing right they step left toward 143 or 165.
                // After reaching its target a trooper stays put, apart from the climbs in modes 3
                // and 4.
                if (armed) //are we free to shoot?
                {
                    //facing left
                    if (facing.equals("left")) {
                        //mode A (retreat)
                        if (mode == 1) {
                            if (currentX < 80) {
                                currentX = currentX + 1; //advance forward
                                super.setPosition(currentX, currentY);
                                return;
                            }
                        } //mode B (mount slope)
                        else if (mode == 2) {
                            if (currentX < 60) {
                                currentX = currentX + 1; //advance forward

                                super.setPosition(currentX, currentY);
                                return;
                            }
                        } //mode C (move up)
                        else if (mode == 3) {
                            if (currentX < 50) {
                                currentX = currentX + 1; //advance forward

                                // Reaching 50 jumps the trooper to (69, y - 24); x is then above
                                // 50, so it never moves again.
                                if (currentX == 50) {
                                    currentX = 69; //move up
                                    currentY = currentY - 24;
                                }
                                super.setPosition(currentX, currentY);
                                return;
                            }
                        } //mode D (hide)
                        else if (mode == 4) {
                            // Mode 4 takes two jumps. Landed at y 280: at x 50 it moves to (52,
                            // 256); on the next call x is no longer under 50 and 256 > 242, so it
                            // moves to (69, 232) and starts the bombing run. 232 fails the test
                            // afterwards, so startBombingRun is called once.
                            if (currentX < 50) //advance forward
                            {
                                currentX = currentX + 1;
                                if (currentX == 50) {
                                    currentX = 52; //go low
                                    currentY = currentY - 24;
                                }
                            } else {
                                if (currentY > 242) //if we are down
                                {//move in slope
                                    currentX = 69;
                                    currentY = currentY - 24; //start
                                    stage.startBombingRun(); //retal
                                }

                            }
                            super.setPosition(currentX, currentY);
                            return;
                        }
                    } else //faces right
                    {
                        //move retreat
                        if (mode == 1) {
                            if (currentX > 143) {
                                currentX = currentX - 1; //advance backward

                                super.setPosition(currentX, currentY);
                            }
                        } //move mount
                        else if (mode == 2) {
                            if (currentX > 165) {
                                currentX = currentX - 1; //advance backward

                                super.setPosition(currentX, currentY);
                                return;
                            }
                        } //move up
                        else if (mode == 3) {
                            if (currentX > 165) {
                                currentX = currentX - 1;

                                if (currentX == 165) //go up to target

                                {
                                    currentX = 148;
                                    currentY = currentY - 24;
                                }
                                super.setPosition(currentX, currentY);
                                return;
                            }
                        } //move down
                        else if (mode == 4) {
                            // Mirror of mode 4 on the right: at 165 it moves to (152, y - 24),
                            // then with y over 245 to (148, y - 24) and triggers the bombing run;
                            // from y 280 that is 256 then 232, once.
                            if (currentX > 165) {
                                currentX = currentX - 1;
                                if (currentX == 165) //go low
                                {
                                    currentX = 152;
                                    currentY = currentY - 24;
                                }
                            } else {
                                if (currentY > 245) //off slope now move down
                                {
                                    currentX = 148;
                                    currentY = currentY - 24;
                                    stage.startBombingRun(); //retal
                                }
                            }
                            super.setPosition(currentX, currentY);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Restores descending so a reused trooper falls at descentSpeed again after the next spawn.
     */
    public final void deactivate() //remove troop
    {
        active = false;
        descending = true;
    }
}
