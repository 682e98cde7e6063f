/*
 * Moves and draws a single shot. The constructor sets the shot's box size from its kind and starts
 * it at speed 3. Each update call may slide the shot sideways, accelerating it, and drops it from
 * Sprite.shots once its front edge reaches a nonzero tile; it also steps the animation counters.
 * paint shows one strip of the shared fist image through a small clip box, mirrored for direction
 * 1, using the game's scroll offsets.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Graphics;

class Projectile
{
    void paint(Graphics g)
    {
        // Kept on the shared game object so the mirrored draws below use the Graphics passed in
        // this call.
        this.game.directGraphics = DirectUtils.getDirectGraphics(g);
		
	switch(this.kind)
	{
            case 0:
            {
                switch(this.frame)
		{
                    case 0:
                    {
                        if(this.direction == 0)
			{
                            // Clip is the 14x5 box at the shot's screen position (world minus
                            // scroll). The image's top-left sits at screen x-17, y-16-5*animPhase,
                            // so phase 0 exposes image rows 16–20 and phase 1 rows 21–25, columns
                            // 17–30.
                            g.setClip(this.posX - this.game.scrollX, this.posY - this.game.scrollY, 14, 5);
                            g.drawImage(this.game.fistImage, this.posX - this.game.scrollX - 17, this.posY - this.game.scrollY - 16 - 5*this.animPhase, Graphics.TOP|Graphics.LEFT);
			}
                        else
                        {
			if(this.direction == 1)
			{
                            g.setClip(this.posX - this.game.scrollX, this.posY - this.game.scrollY, 14, 5);
                            // With no x offset, the clip exposes the first 14 columns of the
                            // mirrored image.
                            this.game.directGraphics.drawImage(this.game.fistImage, this.posX - this.game.scrollX, this.posY - this.game.scrollY - 16 - 5*this.animPhase, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
			}

                        }
			break;
                    }
                    case 1:
                    {                        
                        g.setClip(this.posX, this.posY + 16, 14, 5);
			break;
                    }
                    case 2:
                    {
                        g.setClip(this.posX, this.posY + 16, 24, 11);                                
			break;
                    }
		}
		break;
            }
            case 1:
            {
                    switch(this.frame)
                    {
                        case 0:
                        {
                            if(this.direction == 0)
                            {
                                g.setClip(this.posX - this.game.scrollX, this.posY - this.game.scrollY, 14, 5);
                                // Same strip scheme as kind 0 but with x offset 13, exposing image
                                // columns 13–26.
                                g.drawImage(this.game.fistImage, this.posX - this.game.scrollX - 13, this.posY - this.game.scrollY - 16 - 5*this.animPhase, Graphics.TOP|Graphics.LEFT);
                            }
                            else
                            {
                                if(this.direction == 1)
                                {
                                    g.setClip(this.posX - this.game.scrollX, this.posY - this.game.scrollY, 14, 5);
                                    this.game.directGraphics.drawImage(this.game.fistImage,this.posX - this.game.scrollX, this.posY - this.game.scrollY - 16 - 5*this.animPhase, Graphics.TOP|Graphics.LEFT, DirectGraphics.FLIP_HORIZONTAL);
                                }
                            }
                                break;
                        }
                    }
                break;
            }
	}
    }

    void update()
    {
        // Movement runs only while timeToLive is exactly 1000, and nothing here changes it. Kind 3
        // has no case, so it never moves.
        if(this.timeToLive == 1000)
	{
            switch(this.kind)
            {
                case 0:
                case 1:
                case 2:
                case 4:
                {
                    // Speed grows by one per call from 3 to the cap of 10, reached after seven
                    // calls.
                    if(this.speed < this.maxSpeed)
                    {
                        this.speed++;
                    }
                    // Direction 1 moves left and any other value moves right. The tile probe below
                    // sits at y posY+5. Its x is posX for a leftward shot and posX+width-10
                    // otherwise, e.g. posX+4 for a rightward kind 0 shot of width 14.
                    if(this.direction == 1)
                    {
                        this.posX -= this.speed;
                        
                    }
                    else
                    {
                        this.posX += this.speed;
                    }
                    // the shot disappears when its front edge hits a solid tile
                    if(this.game.tileAt(this.posX + (this.direction == 1 ? 0 : this.width - 10), this.posY + 5) != 0)
                        Sprite.shots.removeElement(this);
                    break;
                }
            }
	}
	
	// animPhase alternates 0,1 and picks the strip drawn in paint; cycle runs 0,1,2. Both advance
	// on every call, even after the shot is removed or when it does not move.
	this.animPhase++;
	if(this.animPhase > 1) this.animPhase = 0;
        this.cycle++;
        if(this.cycle > 2) this.cycle = 0;
    }
    
    Projectile(int posX, int posY, int kind, int direction, int timeToLive)
    {
        // Kinds outside 0–4 match no case and keep width and height at 0.
        this.maxSpeed	= 10;
        this.speed	= 3;
        this.animPhase	= 0;
        this.cycle = 0;
        switch(kind)
	{
            case 0:
            {
		this.width	= 14;
		this.height	= 5;
		break;
            }
            case 1:
            {
		this.width	= 9;
		this.height	= 5;
		break;
            }
            case 2:
            {
		this.width	= 31;
		this.height	= 8;
		break;
            }
            case 3:
            {
                this.width	= 17;
                this.height	= 17;
		break;
            }
            case 4:
            {
                this.width	= 16;
                this.height	= 8;
		break;
            }
	}
	this.posX		= posX;
	this.posY		= posY;
	
	this.kind		= kind;
	this.direction	= direction;
	this.frame = 0;
	
	this.timeToLive	= timeToLive;
	this.age		= 0;
    }
    int width;
    int height;
    int posX;
    int posY;
    int maxSpeed;
    int speed;
    int kind;
    int direction;
    int lifetime;
    int frame;
    int animPhase;
    int age;
    int timeToLive;
    /**
     * Shared by every projectile. It starts null and both paint and update dereference it, so it
     * must be assigned before either is called.
     */
    static GameScreen game = null;
    int cycle;
}
