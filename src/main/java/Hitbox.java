class Hitbox {

	short posX;

	short posY;

	/**
	 * Bytes, so kind and height stay within -128..127.
	 */
	byte kind;
	byte height;

	Hitbox() {

		this.posX = 0;
		this.posY = 0;
		this.kind = 0;
	}

	Hitbox(short x, short y, byte kind, byte height) {
		this.posX = x;
		this.posY = y;
		this.kind = kind;
		this.height = height;

	}

}
