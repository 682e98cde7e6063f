class Hitbox {

	short posX;

	short posY;

	/**
	 * Sizes are bytes, so width and height stay within -128..127.
	 */
	byte width;
	byte height;

	Hitbox() {

		this.posX = 0;
		this.posY = 0;
		this.width = 0;
	}

	Hitbox(short x, short y, byte width, byte height) {
		this.posX = x;
		this.posY = y;
		this.width = width;
		this.height = height;

	}

}
